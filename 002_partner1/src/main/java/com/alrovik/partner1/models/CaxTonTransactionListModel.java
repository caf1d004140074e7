/*
 * Holds one wallet or pouch transaction as strings; Gson fills the payee from "beneficiary" and
 * the wallet from "wallet".
 */
package com.alrovik.partner1.models;

import com.google.gson.annotations.SerializedName;

/**
 * One wallet or pouch transaction (or payout request); a count answer carries no_of_transactions.
 */
public class CaxTonTransactionListModel {
    public String id;
    public String amount;
    public String debit_amount;
    public String credit_amount;
    public String status;
    public String created_at;
    public String description;
    public String transaction_category;
    public String transaction_date;
    /**
     * Stays 0 when the answer carries no count.
     */
    public int no_of_transactions;

    @SerializedName("beneficiary")
    public CaxTonBeneficiaresModel caxTonBeneficiaresModel;

    @SerializedName("wallet")
    public WalletListModel walletListModel;
}
