// Stand-in for the card-reader SDK (Stripe Terminal 3.x, not served): the test card a simulated reader presents.
package com.stripe.stripeterminal.external.models;

public class SimulatedCard {
    public final String testCardNumber;

    public SimulatedCard(String testCardNumber) {
        this.testCardNumber = testCardNumber;
    }
}
