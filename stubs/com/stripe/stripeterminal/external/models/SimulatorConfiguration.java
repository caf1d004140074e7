// Stand-in for the card-reader SDK (Stripe Terminal 3.x, not served): how the simulated readers behave.
package com.stripe.stripeterminal.external.models;

public class SimulatorConfiguration {
    public final SimulateReaderUpdate update;
    public final SimulatedCard simulatedCard;
    public final Long simulatedTipAmount;

    public SimulatorConfiguration(SimulateReaderUpdate update, SimulatedCard simulatedCard, Long simulatedTipAmount) {
        this.update = update;
        this.simulatedCard = simulatedCard;
        this.simulatedTipAmount = simulatedTipAmount;
    }
}
