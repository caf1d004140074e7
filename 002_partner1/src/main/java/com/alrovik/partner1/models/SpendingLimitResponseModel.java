/*
 * Wraps the spending_limits JSON array, which Gson maps onto a list that starts empty.
 */
package com.alrovik.partner1.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SpendingLimitResponseModel {
    @SerializedName("spending_limits")
    public ArrayList<IssuingSpendingLimitModel> issuingSpendingLimitModels=new ArrayList<>();

}
