/*
 * Holds a restaurant account profile: identity and contact fields, order and service settings kept
 * as strings, payment methods, delivery fees, bank details, pickup timing and site settings, plus
 * a second set of opening hours for each weekday.
 */
package com.alrovik.partner1.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RestaurantUser {


    /**
     * Every id here, user_id and customer_id included, is a string.
     */
    public String id;
    public String restaurant_name;
    public String restaurant_phone;
    public String customer_id;
    public String username;
    public String currency;
    public String delivery_charge;
    public String minimum_order;
    public String gratuity;
    public String created;
    public String type;
    public String status;
    public String delete_status;
    public String modified;
    public String device_id;
    public String user_id;
    public String restaurant_about;
    public String restaurant_delivery;
    public String restaurant_pickup;
    public String online_order;
    public String booking_status;
    public String restaurant_booktable;
    public String dine_in;
    public String service_charge_status;
    public String close;
    /**
     * Nested lists and objects have no default value, so each one stays null unless it is
     * assigned.
     */
    public ArrayList<RestaurantPaymentMethod> payment_methods;
    public ArrayList<DeliveryFee> delivery_setting;
    public String app_setting;
    public String contact_name;
    public String contact_email;
    public String contact_address;
    public BankDetail bank_detail;
    /**
     * Pickup hours live in RestaurantTiming under pick_-prefixed names. They are kept apart from
     * the unprefixed day fields further down, which have the same layout.
     */
    public RestaurantTiming restaurant_timing;
    public SiteSettings site_setting;

    public String name;

    public String phone;
    public String address;
    public String email;

    /**
     * Gson reads and writes this field under the JSON key restaurant_logo rather than under
     * logo_name.
     */
    @SerializedName("restaurant_logo")
    public String logo_name;
    public String street_address;

    /**
     * Each day has a status and two open and close pairs as strings, the same layout as
     * RestaurantTiming but without the pick_ prefix.
     */
    public String monday_status;
    public String monday_first_opentime;
    public String monday_first_closetime;
    public String monday_second_opentime;
    public String monday_second_closetime;

    public String tuesday_status;
    public String tuesday_first_opentime;
    public String tuesday_first_closetime;
    public String tuesday_second_opentime;
    public String tuesday_second_closetime;

    public String wednesday_status;
    public String wednesday_first_opentime;
    public String wednesday_first_closetime;
    public String wednesday_second_opentime;
    public String wednesday_second_closetime;

    public String thursday_status;
    public String thursday_first_opentime;
    public String thursday_first_closetime;
    public String thursday_second_opentime;
    public String thursday_second_closetime;

    public String friday_status;
    public String friday_first_opentime;
    public String friday_first_closetime;
    public String friday_second_opentime;
    public String friday_second_closetime;

    public String saturday_status;
    public String saturday_first_opentime;
    public String saturday_first_closetime;
    public String saturday_second_opentime;
    public String saturday_second_closetime;

    public String sunday_status;
    public String sunday_first_opentime;
    public String sunday_first_closetime;
    public String sunday_second_opentime;
    public String sunday_second_closetime;
    public String RTC;
}
