/*
 * Holds one card transaction with card brand, type and number, currency, status, source and
 * timestamps.
 */
package com.alrovik.partner1.models;

public class MerchantCardTransaction {
    public String id;
    public String object;
    /**
     * amount is a float while net is an int, so the two are held at different precisions and need
     * converting before they are compared.
     */
    public float amount;
    public String card_brand;
    public String card_type;
    public String card_number;
    public String currency;
    public String reporting_category;
    public String created;
    public String status;
    public String source;
    public String email;
    public String mode;
    public boolean checked;
    public String transaction_date_time;
    public int net;
    public String description;
    public boolean refunded;
    public String created_at;
    public String type;
    public String service;


}
