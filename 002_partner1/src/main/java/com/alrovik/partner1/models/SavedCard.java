/*
 * Holds one saved payment card: card id, number, brand, type, country, owner name, the payment
 * provider's token and customer ids, client IP, expiry and a boolean status.
 */
package com.alrovik.partner1.models;

public class SavedCard {
    public int id;
    public String card_id;
    public String card_number;
    public String card_brand;
    public String card_type;
    public String country;
    public String customer_name;
    public String stripe_token_id;
    public String stripe_customer_id;
    public String client_ip;
    public int customer_id;
    public String service_type;
    /**
     * Expiry month and year are ints, so each is 0 when not set.
     */
    public int exp_month;
    public int exp_year;
    public String created;
    public String modified;
    public boolean status;
}
