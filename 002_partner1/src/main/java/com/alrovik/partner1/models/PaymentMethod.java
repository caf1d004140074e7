/*
 * Room entity stored in the payment_type table and keyed by the payment method's name.
 */
package com.alrovik.partner1.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "payment_type")
public class PaymentMethod {

    /**
     * The method name is the primary key, so it must be non-null and unique for each row.
     */
    @PrimaryKey
    @NonNull
    public String payment_method_name;

    public String payment_method_image;

    public int status;
}
