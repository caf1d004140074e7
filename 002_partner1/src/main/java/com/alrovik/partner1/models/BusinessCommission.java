package com.alrovik.partner1.models;

/**
 * The transfer fees a merchant business pays, as the business's data carries them.
 */
public class BusinessCommission {
    public float minimum_transfer_charge;
    public float transfer_charge;
    public float transfer_charge_back;
    /**
     * Each *_type string qualifies the charge beside it; read them together.
     */
    public String transfer_charge_type;
    public float wallet_transfer_charge;
    public String wallet_transfer_charge_type;
}
