/*
 * Holds one restaurant entry of a merchant.
 */
package com.alrovik.partner1.models;

import com.google.gson.annotations.SerializedName;

public class MerchantRestaurant {
    public String res_id;
    public String Company;
    /**
     * Gson reads this from the JSON key "Test Mode", which contains a space.
     */
    @SerializedName("Test Mode")
    public String TestMode;
    public boolean checked;

}
