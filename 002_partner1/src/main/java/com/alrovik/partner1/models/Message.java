/*
 * Holds one chat message with ids, an attachment image, timestamps, text and the sending user.
 */
package com.alrovik.partner1.models;

public class Message {
    public int id;
    public int status;
    public int restaurant_id;
    public int is_attach;
    public String image_url;
    public String created;
    public String modified;
    public int admin;
    public String message;
    public int customer_id;
    public int order_id;
    public User user;

    public Message() {
    }

    /**
     * Sets only the text and the customer; admin and the other ints stay 0.
     */
    public Message(String message, int customer_id) {
        this.message = message;
        this.customer_id = customer_id;
    }

    /**
     * Also sets admin, which the two-argument form leaves at 0.
     */
    public Message(String message, int customer_id, int admin) {
        this.message = message;
        this.customer_id = customer_id;
        this.admin = admin;
    }
}
