package com.alrovik.partner1.interfaces;

/**
 * Hands a card payment's outcome back from the card-reader screens.
 */
public interface DialogDismissDataListener {
    /**
     * The declined and canceled flags separate a refused card from a stopped payment.
     */
    void onDialogDismiss(Object data, String cardName, String cardNumber, boolean declined, boolean canceled);

    void onDialogDismissPaymentFailed();
}
