// Stand-in for the card-reader SDK (Stripe Terminal 3.x, not served): a reader battery's level band.
package com.stripe.stripeterminal.external.models;

public enum BatteryStatus { UNKNOWN, CRITICAL, LOW, NOMINAL }
