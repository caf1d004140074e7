// Stand-in for the card-reader SDK's PIN entry error (not served).
package com.stripe.cots.pin;

public class SecurePinException extends Exception {
    public SecurePinException(String message) {
        super(message);
    }
}
