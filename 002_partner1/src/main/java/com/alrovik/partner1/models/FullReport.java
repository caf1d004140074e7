/*
 * Holds one aggregated order report as plain public fields: scalar totals and counts, plus lists
 * broken down by order status, order type and payment method, with separate type and payment lists
 * for online orders and per-platform online counts. It has no behaviour, and the totals mix float,
 * int and String types, so string counts must be parsed before any arithmetic.
 */
package com.alrovik.partner1.models;

import java.util.ArrayList;

public class FullReport {

    public float total_discount;
    public String order_count;
    public ArrayList<ReportOrderStatus> order_status_wise;
    public ArrayList<ReportOrderType> order_type_wise;
    public ArrayList<ReportOrderPaymentMethod> order_payment_wise;
    public String total_no_guest;
    public String total_no_table;
    public String total_service_charge;
    public String total_gratuity;
    public String online_order_count;
    public ArrayList<ReportOrderType>ios_online_order_count;
    public ArrayList<ReportOrderType>android_online_order_count;
    public ArrayList<ReportOrderType>web_online_order_count;
    public ArrayList<ReportOrderType>online_order_type;
    public ArrayList<ReportOrderPaymentMethod>online_order_payment;
    public float orders_amount_product;
    public String orders_total_product;
    public String online_reservation_count;
    public int allocated_voucher;
    public float allocated_voucher_value;
    public String transaction_value;
    public String online_order_total_business;
    public String online_order_calculated_commission;
}
