// Stand-in for the card-reader SDK (Stripe Terminal 3.x, not served): the ways a reader accepts a card.
package com.stripe.stripeterminal.external.models;

/**
 * Fixed text in this stub, whatever the reader offers; the SDK's version lists the input options
 * the reader actually reports.
 */
public class ReaderInputOptions {
    @Override
    public String toString() {
        return "Tap / Insert / Swipe";
    }
}
