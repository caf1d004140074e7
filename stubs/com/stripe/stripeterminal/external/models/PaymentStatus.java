// Stand-in for the card-reader SDK (Stripe Terminal 3.x, not served): the payment's state.
package com.stripe.stripeterminal.external.models;

public enum PaymentStatus { NOT_READY, READY, WAITING_FOR_INPUT, PROCESSING }
