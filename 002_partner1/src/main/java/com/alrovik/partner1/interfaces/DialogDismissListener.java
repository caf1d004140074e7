package com.alrovik.partner1.interfaces;

/**
 * Hands a dialog's result back to the screen that opened it; null when the dialog was closed.
 */
public interface DialogDismissListener {
    /**
     * Check for null before casting object to the dialog's result type.
     */
    void onDialogDismiss(Object object);
}
