/*
 * One report row per order status, with its order count and float total.
 */
package com.alrovik.partner1.models;

public class ReportOrderStatus {

    public String status;
    public int count;
    public float total;
}
