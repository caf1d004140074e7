package com.alrovik.partner1.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A business's Stripe commission for one card brand, cached in the CardBrandCommission table.
 */
@Entity
public class CardBrandCommission {
    /**
     * The server's id is the primary key, so each commission appears once.
     */
    @PrimaryKey
    public int id;
    public int card_brand_id;
    public int business_id;
    public int stripe_percentage;
    public int stripe_fixed;
    public boolean other;
    public String created_at;
    public String brand_name;
}
