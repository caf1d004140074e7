package com.alrovik.partner1.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A business's PayPal and Stripe commission for one country, cached in the CountryCommission table.
 */
@Entity
public class CountryCommission {
    /**
     * The server's id is the primary key; percentage and fixed fields hold whole numbers only.
     */
    @PrimaryKey
    public int id;
    public int country_id;
    public int paypal_percentage;
    public int paypal_fixed;
    public int stripe_percentage;
    public int stripe_fixed;
    public int business_id;
    public boolean other;
    public String created_at;
    public String name;
    public String iso;
    public String currency_code;
}
