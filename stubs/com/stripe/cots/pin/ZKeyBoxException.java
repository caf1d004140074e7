// Stand-in for the card-reader SDK's PIN key box error (not served).
package com.stripe.cots.pin;

public class ZKeyBoxException extends Exception {
    public ZKeyBoxException(String message) {
        super(message);
    }
}
