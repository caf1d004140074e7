// Stand-in for the card-reader SDK (Stripe Terminal 3.x, not served): how much the SDK logs.
package com.stripe.stripeterminal.log;

public enum LogLevel { NONE, ERROR, WARNING, INFO, VERBOSE }
