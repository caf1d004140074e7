/*
 * Holds one spending limit: an interval and an amount, both kept as strings.
 */
package com.alrovik.partner1.models;

import com.google.gson.annotations.SerializedName;

public class IssuingSpendingLimitModel {

    @SerializedName("interval")
    public String interval;

    @SerializedName("amount")
    public String amount;
}
