/*
 * Holds one restaurant order, with customer, type, payment, timing, table, preparation and status
 * fields.
 */
package com.alrovik.partner1.models;

import java.util.Date;

public class RestaurantOrder {

    public String id;
    public String customer_name;
    public String customer_phone;
    public String address;
    public String order_type;
    public String order_number;
    public String payment_method;

    public String delivery_time;
    public String delivery_date;
    /**
     * orderDate is the only Date field here; every other date and time is a string.
     */
    public Date orderDate;
    public String created;

    /**
     * The grand total, wallet amount and charity amount are floats, while the guest count is a
     * string.
     */
    public float order_grand_total;
    public String no_of_guest;
    public String split_payment;
    public String assoonas;

    public String table_no;
    public String status;
    public String preparation;

    public String payment_status;
    public String payment_wallet;

    public float wallet_amount;
    public float charity_amount;
}
