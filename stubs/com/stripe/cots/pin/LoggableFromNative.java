// Stand-in for the card-reader SDK's base of classes the native PIN library logs through (not served).
package com.stripe.cots.pin;

public abstract class LoggableFromNative {
}
