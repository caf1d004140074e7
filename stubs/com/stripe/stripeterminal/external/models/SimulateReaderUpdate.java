// Stand-in for the card-reader SDK (Stripe Terminal 3.x, not served): which update a simulated reader reports.
package com.stripe.stripeterminal.external.models;

public enum SimulateReaderUpdate { UPDATE_AVAILABLE, NONE, REQUIRED, RANDOM }
