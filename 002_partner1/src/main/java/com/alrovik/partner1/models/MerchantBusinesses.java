/*
 * Holds one business's settings: identity, receipt header and footer text, contact and finance
 * details, card readers, service flags, per-role permissions and commission data.
 */
package com.alrovik.partner1.models;

import java.util.ArrayList;

public class MerchantBusinesses {
    public String id;
    public String name;
    public String type;
    public float android_partner_app_version;
    public String image;
    public String s_account_id;
    public String s_location_id;
    public String restaurant_id;
    public String address;
    public String statement_descriptor;
    public String statement_description;
    public String admin_password;
    public String supervisor_password;
    public String image_url;
    public String thumb_url;
    public String header_a;
    public String header_b;
    public String footer_a;
    public String footer_b;
    public String email;
    public String pouch_weight;
    public String access_number;
    public String finance_user_id;
    public String finance_user_phone_number;
    public String created_at;
    public ArrayList<MerchantCardReader> card_readers;
    public boolean merchant_service;
    public boolean epos_service;
    public boolean pouch_service;
    public boolean send_receipt;
    public boolean print_logo;
    public boolean tip;
    public boolean connect_service;
    public boolean issuing_service;
    public boolean online_service;
    /**
     * qr_permission and load_bank are set to false explicitly; the other booleans default to false
     * anyway, so every flag starts out false.
     */
    public boolean qr_permission = false;
    public boolean load_wallet;
    public boolean load_bank = false;
    /**
     * These print settings are strings, not booleans, and default to "true" for merchant copies
     * and "false" for customer copies, so they must be compared as text.
     */
    public String auto_merchant_print = "true";
    public String auto_customer_print = "false";
    /**
     * There are separate permission sets for the admin and supervisor roles, and each set carries
     * its own role string.
     */
    public MerchantUserPermission admin_permissions;
    public MerchantUserPermission supervisor_permissions;
    public BusinessCommission business_commissions;

}
