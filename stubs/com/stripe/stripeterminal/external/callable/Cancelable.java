// Stand-in for the card-reader SDK (Stripe Terminal 3.x, not served): a running operation that can be cancelled.
package com.stripe.stripeterminal.external.callable;

public interface Cancelable {
    void cancel(Callback callback);
}
