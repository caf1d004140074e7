/*
 * Holds one PayPal transaction: payment, sale and capture ids, payer country, float amounts and
 * fee, refund details and state strings.
 */
package com.alrovik.partner1.models;

public class MerchantPaypalTransaction {

    public String id;
    public String payment_id;
    /**
     * non_domestic is a flag stored beside payer_country, and nothing here derives one from the
     * other.
     */
    public boolean non_domestic;
    public String payer_country;
    public float transaction_fee;
    public String currency;
    public float transaction_amount;
    public String sale_created_at;
    public String refund_created_at;
    public String sale_id;
    public String email;
    public String sale_state;
    public float refunded_amount;
    public boolean refunded;
    public String capture_id;
    public String created_at;
    public String state;
    public boolean checked;
    public String type;
}
