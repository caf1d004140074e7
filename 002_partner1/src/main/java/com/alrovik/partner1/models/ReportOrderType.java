/*
 * One report row per order type, with count and total plus a separate type string.
 */
package com.alrovik.partner1.models;

public class ReportOrderType {

    public String order_type;
    public int count;
    public float total;

    public String type;


}
