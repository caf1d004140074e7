/*
 * Collects a total amount together with three transaction groups for a business: card, PayPal and
 * order transactions.
 */
package com.alrovik.partner1.models;

import com.google.gson.annotations.SerializedName;

public class MerchantBusinessesAllTransaction {
    @SerializedName("total_amount")
    public String total_amount;
    /**
     * Each group is built empty up front, so an instance never starts with a null group.
     */
    public MerchantCardTransactionResponse card_transactions = new MerchantCardTransactionResponse();
    public MerchantPaypalTransactionResponse paypal_transactions = new MerchantPaypalTransactionResponse();
    public MerchantOrderTransactionResponse order_transactions = new MerchantOrderTransactionResponse();
}
