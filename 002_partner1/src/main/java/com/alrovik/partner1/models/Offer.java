/*
 * Holds one offer: percentages and prices, an offer_from to offer_to range as strings, flags for
 * delivery, pickup and dine-in, and a mode.
 */
package com.alrovik.partner1.models;

public class Offer {
    public String id;
    public String resid;
    public float normal_percentage;
    public String  normal;
    public float normal_price;
    public String offer_from;
    public int free_percentage;
    public int free_price;
    public String first_user;
    public String offer_to;
    public boolean status;
    public boolean delivery_type;
    public boolean pickup_type;
    public boolean dinein_type;
    public String offer_mode;


}
