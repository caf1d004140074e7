/*
 * Links a payment method to a restaurant, with separate status strings for general payment, iOS,
 * Android and the dine-in versions of both platforms.
 */
package com.alrovik.partner1.models;

public class RestaurantPaymentMethod {

    public int id;
    public String payment_status;
    public String dinein_ios_status;
    public String dinein_android_status;
    public String ios_status;
    public String android_status;
    public String payment_method_name;
    public String payment_id;
    public String restaurant_id;
    public String created;
    public String modified;
}
