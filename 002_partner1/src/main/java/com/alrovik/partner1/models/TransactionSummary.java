/*
 * Summarizes transactions over a date range. Counts are kept as strings and amounts as floats,
 * covering totals, refunds and successful, pending and failed transactions.
 */
package com.alrovik.partner1.models;

import com.google.gson.annotations.SerializedName;

public class TransactionSummary {

    /**
     * Gson maps these five fields from snake_case JSON keys. The pending and failed fields have no
     * annotation, so their JSON keys are the field names themselves.
     */
    @SerializedName("total_transactions")
    public String totalTransaction;

    @SerializedName("total_refund_transactions")
    public String totalRefundTransactions;

    @SerializedName("total_successful_transactions")
    public String totalSuccessfulTransactions;

    @SerializedName("total_refund_amount")
    public float totalRefundAmount;

    @SerializedName("total_successful_amount")
    public float totalSuccessfulAmount;

    public String totalPendingTransactions;
    public float totalPending;

    public String totalFailedTransactions;
    public float totalFailed;

    public String date_range;
}
