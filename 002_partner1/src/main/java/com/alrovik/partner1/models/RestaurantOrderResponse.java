/*
 * Sorts orders into lists by state (pending, accepted, completed and normal), with a parallel set
 * of lists for dine-in orders.
 */
package com.alrovik.partner1.models;

import java.util.ArrayList;

public class RestaurantOrderResponse {

    /**
     * None of these lists is initialized here, so each one stays null until it is assigned.
     */
    public ArrayList<RestaurantOrder> pending_orders;
    public ArrayList<RestaurantOrder> accepted_orders;
    public ArrayList<RestaurantOrder> completed_orders;
    public ArrayList<RestaurantOrder> normal_orders;

    public ArrayList<RestaurantOrder> pending_dinein_orders;
    public ArrayList<RestaurantOrder> accepted_dinein_orders;
    public ArrayList<RestaurantOrder> completed_dinein_orders;
    public ArrayList<RestaurantOrder> dinein_orders;
}
