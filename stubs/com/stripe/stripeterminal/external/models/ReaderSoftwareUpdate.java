// Stand-in for the card-reader SDK (Stripe Terminal 3.x, not served): a reader software update.
package com.stripe.stripeterminal.external.models;

public class ReaderSoftwareUpdate {
    public final String version;

    public ReaderSoftwareUpdate(String version) {
        this.version = version;
    }
}
