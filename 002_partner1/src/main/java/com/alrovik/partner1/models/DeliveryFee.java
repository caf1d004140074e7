package com.alrovik.partner1.models;

/**
 * One delivery-fee band of a restaurant: the charge up to a distance in miles.
 */
public class DeliveryFee {
    public String delivery_miles;
    public String delivery_charge;

    /**
     * Throws NullPointerException for a null charge and NumberFormatException for non-numeric
     * text.
     */
    public float getDelivery_charge() {
        return Float.parseFloat(delivery_charge);
    }
}
