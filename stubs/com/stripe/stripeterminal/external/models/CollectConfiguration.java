// Stand-in for the card-reader SDK (Stripe Terminal 3.x, not served): options of a card collection.
package com.stripe.stripeterminal.external.models;

public class CollectConfiguration {

    public static class Builder {
        public CollectConfiguration build() {
            return new CollectConfiguration();
        }
    }
}
