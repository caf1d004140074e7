package com.alrovik.partner1.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A page of bank transactions from the "data" key.
 */
public class CaxTonBankTransactionResponseModel {
    /**
     * Starts empty, so an answer without "data" gives an empty list.
     */
    @SerializedName("data")
    public ArrayList<CaxTonBankTransactionModel> caxTonBankTransactionModels = new ArrayList<>();
}
