/*
 * Wraps a list of wallet entries read from the JSON key data, together with an int id.
 */
package com.alrovik.partner1.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Objects;

public class WalletResponseModel {
    public int id;
    @SerializedName("data")
    public ArrayList<WalletListModel> walletListModels;

    public WalletResponseModel() {
    }

    /**
     * Equality and the hash use only id and ignore the list, so two responses with the same id are
     * equal even when their entries differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        WalletResponseModel that = (WalletResponseModel) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
