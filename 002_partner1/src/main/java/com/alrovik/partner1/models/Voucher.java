/*
 * Room entity in the vouchers table for a discount voucher. It holds a code, a validity range, the
 * offer value and mode, a minimum value, a multiple value, and flags for the dine-in, pickup and
 * delivery order types.
 */
package com.alrovik.partner1.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "vouchers")
public class Voucher {

    /**
     * The string primary key must be non-null.
     */
    @PrimaryKey
    @NonNull
    public String id;

    public String restaurant_id;
    public String voucher_code;
    public String voucher_from;
    public String voucher_to;

    /**
     * Defaults to a comma-separated list of all seven weekdays, so a new voucher starts with every
     * day listed.
     */
    public String day = "monday,tuesday,wednesday,thursday,friday,saturday,sunday";
    public float offer_value;
    public String offer_mode;
    public float minimum_value;
    public int multiple_value;

    public String type_offer;
    public String device_type;

    public String status;
    public String created;
    public String modified;

    public boolean dinein_type;
    public boolean pickup_type;
    public boolean delivery_type;
}
