/*
 * Holds one merchant service configuration: merchant credentials, mode and payment keys, printer
 * model, receipt address, header and footer text, login and password values, and a run of admin
 * settings.
 */
package com.alrovik.partner1.models;

public class MerchantServiceDetails {
    public String id;
    public String merchant_id;
    public String merchant_secret;
    public String Mode;
    public String stripe_publishable_key;
    public String stripe_secret_key;
    public String printer_model;
    public String address;
    public String statement_description;
    public String statement_descriptor;
    public String image_path;
    public String supervisor_login;
    public String admin_login;
    public String admin_password;
    public String supervisor_password;
    public String header_a;
    public String header_b;
    public String footer_a;
    public String footer_b;
    /**
     * Every admin setting from here down is a String, not a boolean, so checks on them must
     * compare text.
     */
    public String admin_Tips;
    public String admin_transaction_fee;
    public String admin_proccessing_fee;
    public String admin_payworks;
    public String admin_paypal;
    public String admin_print;
    public String admin_report;
    public String admin_refund;
    public String admin_Archive;
    public String admin_net;
    public String admin_show_refund_report;
    public String admin_moto_service;
    public String admin_archive_list;
    public String admin_stripe;
    public String admin_stripe_connect;

}
