package com.alrovik.partner1.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A page of beneficiaries from the "data" key.
 */
public class CaxTonBeneficiariesResponseModel {
    /**
     * Starts empty, so an answer without "data" gives an empty list.
     */
    @SerializedName("data")
    public ArrayList<CaxTonBeneficiaresModel> caxTonBeneficiaresModels = new ArrayList<>();
}
