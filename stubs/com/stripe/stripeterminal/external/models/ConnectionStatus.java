// Stand-in for the card-reader SDK (Stripe Terminal 3.x, not served): the reader connection's state.
package com.stripe.stripeterminal.external.models;

public enum ConnectionStatus { NOT_CONNECTED, CONNECTING, CONNECTED }
