package com.alrovik.partner1.interfaces;

import java.util.Date;

/**
 * Hands a picked period back to the screen that opened the picker.
 */
public interface FilterDialogDismissListener {
    /**
     * All three overloads must be implemented, even those a picker never calls.
     */
    void onDialogDismiss(String from, String to);

    void onDialogDismiss(Date from, Date to);

    void onDialogDismiss(String type, String from, String to);
}
