/*
 * Maps the JSON total key to a string and the data key to an order transaction list that starts
 * empty.
 */
package com.alrovik.partner1.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MerchantOrderTransactionResponse {
    @SerializedName("total")
    public String total;

    @SerializedName("data")
    public ArrayList<MerchantOrderTransaction> order_transactions = new ArrayList<>();
}
