/*
 * One report row per payment method, with its order count and float total.
 */
package com.alrovik.partner1.models;

public class ReportOrderPaymentMethod {

    public String payment_method;
    public String name;
    public int count;
    public float total;
}
