/*
 * Holds one customer review of an order: ids, rating, the response and message text, status and
 * timestamps, all as strings.
 */
package com.alrovik.partner1.models;

public class LatestReviewModel {
    public String id;
    public String customer_id;
    public String restaurant_id;
    public String order_id;
    public String order_type;
    public String rating;
    public String responce;
    public String message;
    public String status;
    public String created;
    public String modified;
    public String first_name;
    public String delete_status;
}
