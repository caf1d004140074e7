package com.alrovik.partner1.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A page of standing instructions from the "data" key.
 */
public class CaxTonStandingInstResponseModel {
    /**
     * Starts empty, so an answer without "data" gives an empty list.
     */
    @SerializedName("data")
    public ArrayList<CaxTonStandingInstructionModel> caxTonStandingInstructionModels = new ArrayList<>();
}
