/*
 * One wallet or card entry with a number, cvc, balance, use limit and issuing balance, identified
 * by its id.
 */
package com.alrovik.partner1.models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class WalletListModel {

    public String id;
    public String name;
    public String cardNumber;
    public String number;
    /**
     * Gson reads and writes this field under the JSON key cvc.
     */
    @SerializedName("cvc")
    public String cvv;
    public String balance;
    public String use_limit;
    public String issuing_balance;
    public String wallet_id;
    public String message;

    /**
     * isShowPassword is false by default.
     */
    public boolean isShowPassword = false;

    public WalletListModel() {
    }

    /**
     * Equality and the hash use only id, compared through Objects.equals, so two entries whose ids
     * are both null count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        WalletListModel that = (WalletListModel) o;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
