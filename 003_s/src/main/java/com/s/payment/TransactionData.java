package com.s.payment;

import java.util.HashMap;

/**
 * The input of the next transaction: EMV tags (hex strings such as "9F02") and their values.
 * There is one instance, filled by the caller before runTransaction.
 */
public final class TransactionData {
    private static TransactionData instance = null;

    private final HashMap<String, byte[]> tlvData = new HashMap<>();

    private TransactionData() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized TransactionData getInstance() {
        if (instance == null) {
            instance = new TransactionData();
        }
        return instance;
    }

    /**
     * Returns the live map, not a copy; tags stay until a caller removes them.
     */
    public HashMap<String, byte[]> getTlvData() {
        return tlvData;
    }
}
