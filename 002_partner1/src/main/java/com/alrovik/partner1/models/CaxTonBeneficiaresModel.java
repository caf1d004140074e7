package com.alrovik.partner1.models;

import java.math.BigDecimal;

/**
 * A bank beneficiary (payee) of the finance user; also carries a transfer's amount, fee, date,
 * reason and one-time code, and, for the business's own bank details, the bank-details fields.
 */
public class CaxTonBeneficiaresModel {
    public String id;
    public String name;
    public String bank_name;
    public String account_number;
    /**
     * sortCode and sortcode below are separate keys differing only by case.
     */
    public String sortCode;
    public String email;
    public String phone;
    public String swift;
    public String iban;
    public String notes;
    public String address1;
    public String address2;
    public String beneficiary_type;
    public String country;
    public String currency;
    public String transaction_reason;
    public String payment_date;
    public String amount;
    public String transferCharger;
    public String fee;
    public String otp;
    public String user_id;

    /**
     * These five carry the business's own bank details; the bank-details answer fills sortcode,
     * not sortCode.
     */
    public String address;
    public String iban_number;
    public String swift_code;
    public String sortcode;
    public String account_name;

    /**
     * BigDecimal keeps these transfer sums exact between screens, unlike the text fields.
     */
    public BigDecimal trasferChargeBig;
    public BigDecimal etAmountEnteredByUser;
    public BigDecimal minimumTransferCharge;
    public BigDecimal etFeesAmountBigDecimal;

    public CaxTonBeneficiaresModel() {
    }
}
