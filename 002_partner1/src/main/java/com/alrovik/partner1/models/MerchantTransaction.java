/*
 * Holds one merchant transaction with every value, amounts and fees included, stored as a string,
 * and keys equality, hashing and printing on source_id.
 */
package com.alrovik.partner1.models;

import java.util.Objects;

public class MerchantTransaction {
    public String source_id;
    public String amount;
    public String card_fee;
    public String payment_type;
    public String brand;
    public String exp_month;
    public String exp_year;
    public String last_4_digit;
    public String description;
    public String funding;
    public String status;
    public String net;
    public String card_origin;
    public String created_time;
    public String failure_message;
    public String cvc_check;
    public String currency;
    public String proccessing_fee;
    public String is_suspend;
    public String transaction_id;
    public String transaction_type;
    public String transaction_status;
    public String transaction_fee;
    public String transaction_created;
    public String stripe_fee;
    public boolean checked;

    /**
     * equals dereferences this object's source_id, so that id must be non-null here, while a null
     * source_id on the other object simply gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MerchantTransaction that = (MerchantTransaction) o;
        // For example, two records with source_id "tx1" are equal even when their amounts differ.
        return source_id.equals(that.source_id);
    }

    /**
     * Returns source_id, which may be null.
     */
    @Override
    public String toString() {
        return source_id;
    }

    /**
     * Objects.hash accepts a null source_id, so hashing works even for records that equals cannot
     * handle.
     */
    @Override
    public int hashCode() {
        return Objects.hash(source_id);
    }
}
