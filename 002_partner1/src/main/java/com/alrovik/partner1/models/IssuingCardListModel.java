/*
 * Holds one issued card as mapped by Gson, where several JSON keys land on renamed fields and
 * nested objects carry the spending controls and the card holder.
 */
package com.alrovik.partner1.models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class IssuingCardListModel {
    public String id;
    public String card_id;
    /**
     * The JSON key last4 fills card_number, so this field holds only the last four digits.
     */
    @SerializedName("last4")
    public String card_number;
    /**
     * The JSON status key fills card_state.
     */
    @SerializedName("status")
    public String card_state;
    public String type;
    public String brand;
    @SerializedName("exp_month")
    public String exp_month;
    @SerializedName("exp_year")
    public String exp_year;

    @SerializedName("spending_controls")
    public SpendingLimitResponseModel spendingLimitResponseModel;

    @SerializedName("card_holder")
    public IssuingCardHolderModel issuingCardHolderModel;

    /**
     * Equality and hashCode use only id, so a change to card_id or card_state does not change set
     * membership.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IssuingCardListModel that = (IssuingCardListModel) o;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
