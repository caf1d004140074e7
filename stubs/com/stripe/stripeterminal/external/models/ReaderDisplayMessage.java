// Stand-in for the card-reader SDK (Stripe Terminal 3.x, not served): what a reader asks the app to show.
package com.stripe.stripeterminal.external.models;

public enum ReaderDisplayMessage { RETRY_CARD, INSERT_CARD, INSERT_OR_SWIPE_CARD, SWIPE_CARD, REMOVE_CARD }
