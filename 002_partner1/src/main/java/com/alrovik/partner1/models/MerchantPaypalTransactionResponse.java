/*
 * Maps the JSON data key to a PayPal transaction list that starts empty.
 */
package com.alrovik.partner1.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MerchantPaypalTransactionResponse {
    @SerializedName("data")
    public ArrayList<MerchantPaypalTransaction> paypal_transactions = new ArrayList<>();
}
