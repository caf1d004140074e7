package com.alrovik.partner1.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A page of pouch transactions from the "data" key.
 */
public class CaxTonWalletTransactionModel {
    /**
     * Starts empty, so an answer without "data" gives an empty list.
     */
    @SerializedName("data")
    public ArrayList<CaxTonTransactionListModel> caxTonTransactionListModels = new ArrayList<>();
}
