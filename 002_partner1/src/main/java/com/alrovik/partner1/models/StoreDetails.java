/*
 * Holds basic store account fields, all as strings: ids, type, username, currency, delivery
 * charge, close and status flags, timestamps and a device id.
 */
package com.alrovik.partner1.models;

public class StoreDetails {

    public String id;
    public String user_id;
    public String type;
    public String username;
    public String currency;
    public String delivery_charge;
    public String close;
    public String status;
    public String created;
    public String modified;
    public String delete_status;
    public String device_id;
}
