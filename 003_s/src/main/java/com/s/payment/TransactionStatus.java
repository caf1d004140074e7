package com.s.payment;

/**
 * How a card transaction ended.
 */
public enum TransactionStatus {
    /**
     * The first three end the transaction; the last two ask for a retry.
     */
    COMPLETED,
    ABORTED,
    DECLINED,
    // The card should be presented again.
    SELECTAGAIN,
    // Another interface or application should be tried.
    TRYNEXT
}
