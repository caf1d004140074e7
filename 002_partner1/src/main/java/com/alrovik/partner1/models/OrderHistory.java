/*
 * Holds one past order summary: ids, customer, number, payment method, card, phone and a float
 * grand total.
 */
package com.alrovik.partner1.models;

public class OrderHistory {
    public String order_id;
    public String customer_name;
    public float order_grand_total;
    public String order_number;
    public String payment_method;
    public String card_number;
    public String customer_id;
    public String phone_number;

}
