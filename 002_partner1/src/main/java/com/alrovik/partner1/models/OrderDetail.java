/*
 * Holds one order in detail: customer, address and table, status and payment, cart lines, a saved
 * card, each charge, discount and tip as a float, delivery timing and notes, and the ordering
 * user.
 */
package com.alrovik.partner1.models;

import java.util.ArrayList;

public class OrderDetail {
    public String id;
    public String status;
    public String order_type;
    public int customer_id;
    public String table_no;
    public String customer_name;
    public String customer_phone;
    public String doorNo;
    public String address;
    public float order_grand_total;
    public float order_sub_total;
    public String order_number;
    public String payment_method;
    public String payment_status;
    public String preparation;
    public String Distancevalue;
    /**
     * Surcharges come as a list of entries rather than as one total.
     */
    public ArrayList<SurChargesModel> surcharges;
    public String failed_reason;
    public float reward_offer;
    public String reward_offer_percentage;
    public float driver_tip;


    public String created;
    /**
     * cart_view holds the ordered product lines, while card_view is a single saved card.
     */
    public ArrayList<OrderProductDetail> cart_view;
    public SavedCard card_view;
    public float delivery_charge;
    public float service_charge;
    public float charity_amount;
    public String charity_message;
    public float offer_amount;
    public float voucher_amount;
    public float wallet_amount;
    public String delivery_date;
    public String delivery_time;
    public String payment_wallet;
    public String split_payment;
    public String delivery_instruction;
    /**
     * tax and the percentage fields below are floats stored beside their amounts, and no method
     * here derives one from the other.
     */
    public float tax;
    public String phone_verify;
    public String email_verify;
    public String type;
    public float gratuity;
    /**
     * The guest count and the verify flags are strings, so they must be compared as text.
     */
    public String no_of_guest;
    public String mail;
    public OnlineUser user;
    public String is_favourite;
    public String dinein_service_charge_status;
    public String order_description;
    public String assoonas;
    public String dont_cutlery;
    public String dont_bell;
    public float voucherPercentage;
    public float taxPercentage;
    public float tipAmount;
    public float offerPercentage;




}
