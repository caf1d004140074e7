/*
 * Wraps a Gson-mapped list of authorizations, read from the JSON data key, with an int id that
 * drives equality.
 */
package com.alrovik.partner1.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Objects;

public class IssuingTransactionResponseModel {

    /**
     * Starts as an empty list, so a freshly constructed instance never holds a null list.
     */
    @SerializedName("data")
    public ArrayList<IssuingAuthorizationModel> issuingTransactionListModels = new ArrayList<>();

    public int id;

    /**
     * Compares only id; an unset id is 0, so any two responses without an id are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IssuingTransactionResponseModel that = (IssuingTransactionResponseModel) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
