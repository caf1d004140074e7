package com.s.payment;

/**
 * The cardholder verification a transaction asked for. The code is the CVM byte of the EMV
 * CVM results.
 */
public enum CvmType {
    CVM_NOT_REQUIRED((byte) 0x1F),
    SIGNATURE((byte) 0x1E),
    ONLINE_PIN((byte) 0x02),
    CVM_DECLINED((byte) 0x00);

    /**
     * Each constant has a distinct code, so a code maps back to exactly one constant.
     */
    private final byte code;

    CvmType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
