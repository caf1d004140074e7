/*
 * Holds a user account together with the request and response fields around it: success, message
 * and token, credentials, names, contact details, device data, counts, and a nested
 * customer-details object.
 */
package com.alrovik.partner1.models;

public class User {

    public String success;
    public String message;
    public String token;
    /**
     * customerId is an int, while customer_id further down is a string; they are separate fields.
     */
    public int customerId;
    public String image_url;
    public String action;
    public UserDetails customerDetails;

    /**
     * Snake_case and camelCase versions exist side by side for names and phone numbers, so a value
     * set under one name cannot be read under the other.
     */
    public String username;
    public String password;
    public String oldPassword;
    public String currentPassword;
    public String phone;
    public String phone_number;

    public String orderDetailsCount;
    public String bookingDetailsCount;

    public String first_name;
    public String last_name;
    public String firstName;
    public String lastName;
    public String name = firstName + " " + lastName;
    public String email;
    public String image;
    public String customerPhone;

    public String customer_id;
    public String referral_code;
    public String Restaurants_path_logo;
    public String customer_image_path;
    public int is_social;
    public String first_user;

    public String cover_image;
    public String points;

    public String device_name;
    public String device_id;

    public String page;

    /**
     * This is a non-static inner class, so creating one outside deserialization needs an enclosing
     * User instance.
     */
    public class UserDetails {

        public int id;
        public String social_id;
        public String username;
        public String password;
        public String first_name;
        public String last_name;
        public String phone_number;
        public String image;
        public String address;
        public String cover_image;

        public String ip_address;
        public String otp;
        public String referral_code;
        public String referred_by;

        public String created;
        public String modified;
        public String deleted_status;

        public String order_place;
        public String order_reject;
        public String order_delivered;
        public String order_accept;
        public String device_id;
        public String device_type;
        public String sms_permissions;
        public String permissions;
        public String email_verify;
        public String phone_verify;
        public String book_table;
        public String book_status;
        public String important_update;
        public String newsletter;
        public String status;

        public int role_id;

        /**
         * wallet_amount is the only float in the details; id and role_id are ints and every other
         * field is a string.
         */
        public float wallet_amount;
    }
}
