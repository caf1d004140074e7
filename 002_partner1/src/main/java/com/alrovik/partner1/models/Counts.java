package com.alrovik.partner1.models;

/**
 * The restaurant's counts the partner service polls: what waits for the staff.
 */
public class Counts {
    /**
     * Each count stays zero when the polled answer omits it.
     */
    public int pending_orders;
    public int pending_bookings;
    public int new_reviews;
    public int delay_orders;
    public int unread_chat;
}
