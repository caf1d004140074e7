package com.alrovik.partner1.common;

import android.util.Patterns;

/**
 * The input checks the screens share.
 */
public class Validators {

    public static boolean isNullOrEmpty(String value) {
        // Null, blanks, or the literal "null" in any case after trimming all count as empty. For
        // example, " NULL " is empty.
        return value == null || value.trim().isEmpty() || value.trim().equalsIgnoreCase("null");
    }

    public static boolean isEmail(String value) {
        // The value is trimmed before it is matched, so surrounding spaces do not make an address
        // fail.
        return !isNullOrEmpty(value) && Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches();
    }

    /**
     * A number counts as empty when it is 0, as a missing value arrives that way.
     */
    public static boolean isNullOrEmpty(float value) {
        // Both 0 and -0 count as empty. NaN does not.
        return value == 0;
    }
}
