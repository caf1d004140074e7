/*
 * Maps the JSON total key to a string and the data key to a card transaction list that starts
 * empty.
 */
package com.alrovik.partner1.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MerchantCardTransactionResponse {
    @SerializedName("total")
    public String total;

    @SerializedName("data")
    public ArrayList<MerchantCardTransaction> card_transactions = new ArrayList<>();
}
