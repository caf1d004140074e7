package com.alrovik.partner1.qrcode_generator;

import android.provider.ContactsContract;

/**
 * The Bundle keys QRGEncoder reads a contact's phones and emails under (the contacts insert keys).
 */
public final class QRGContents {

    /**
     * The order is primary, secondary, tertiary, matching the contacts insert keys.
     */
    public static final String[] PHONE_KEYS = {
            ContactsContract.Intents.Insert.PHONE, ContactsContract.Intents.Insert.SECONDARY_PHONE,
            ContactsContract.Intents.Insert.TERTIARY_PHONE
    };

    public static final String[] EMAIL_KEYS = {
            ContactsContract.Intents.Insert.EMAIL, ContactsContract.Intents.Insert.SECONDARY_EMAIL,
            ContactsContract.Intents.Insert.TERTIARY_EMAIL
    };

    /**
     * Constants only; the private constructor stops instances.
     */
    private QRGContents() {
    }
}
