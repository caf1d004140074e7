/*
 * One payment transaction whose date, type, method, totals and card fields are all strings, plus a
 * boolean checked that is false by default.
 */
package com.alrovik.partner1.models;

public class TransactionModel {

    public String payment_date;
    public String payment_type;
    public String payment_method;
    public String created;
    public String order_grand_total;

    public String id;
    public String card_number;
    public String card_brand;
    public String brand;
    public String status;
    public String total;

    public boolean checked;
}
