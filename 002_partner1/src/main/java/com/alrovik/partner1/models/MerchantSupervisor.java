/*
 * Holds supervisor settings: an id plus one string value for each feature, such as printing, fees,
 * tips, refunds, reports, archives and payment services.
 */
package com.alrovik.partner1.models;

public class MerchantSupervisor {
    public String id;
    /**
     * Every value here is a string, unlike the booleans in MerchantUserPermission, so checks must
     * compare text.
     */
    public String supervisor_payworks;
    public String supervisor_print;
    public String supervisor_proccessing_fee;
    public String supervisor_transaction_fee;
    public String supervisor_paypal;
    public String supervisor_tips;
    public String supervisor_refund;
    public String supervisor_report;
    public String supervisor_net;
    public String show_supervisor_refund_report;
    public String supervisor_moto_service;
    public String supervisor_archive_transactions;
    public String supervisor_archive_list;
    public String supervisor_stripe;
    public String supervisor_stripe_connect;

}
