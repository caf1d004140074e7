package com.s.payment;

/**
 * Data this SDK registers with the kernel about itself. Nothing in the tree registers any, so it is
 * empty.
 */
public final class SdkRegistry {
    private static final byte[] data = new byte[0];

    private SdkRegistry() {
    }

    public static byte[] getData() {
        // Every call returns a new zero-length array, never the field itself.
        return data.clone();
    }
}
