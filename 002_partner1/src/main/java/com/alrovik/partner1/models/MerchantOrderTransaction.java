/*
 * Holds one order transaction: ids, type, status, payment method and date as strings, and the
 * grand total and its parts as floats.
 */
package com.alrovik.partner1.models;

public class MerchantOrderTransaction {
    public String id;
    public String order_id;
    public String restaurant_id;
    public String business_id;
    public String order_type;
    public String order_status;
    public float grand_total;
    public String payment_method;
    public String order_date;
    public String txn_id;
    public float sub_total;
    public float delivery_charge;
    public float driver_tip;
    public float charity_amount;
    public float voucher_amount;
    public float gratuity_tip;
    public float user_service_charge;
    /**
     * The calculated fees come as a nested object rather than as flat floats.
     */
    public CalculatedFee calculated_fees;
    public boolean checked;

}
