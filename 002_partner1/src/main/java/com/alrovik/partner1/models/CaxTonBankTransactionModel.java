/*
 * Holds one bank-account transaction as strings; Gson fills the payee from the "beneficiary" key.
 */
package com.alrovik.partner1.models;

import com.google.gson.annotations.SerializedName;

/**
 * One transaction of the business's bank account.
 */
public class CaxTonBankTransactionModel {
    public String id;
    public String amount;
    public String status;
    public String transaction_date;

    @SerializedName("beneficiary")
    public CaxTonBeneficiaresModel caxTonBeneficiaresModel;
}
