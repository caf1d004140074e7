/*
 * Holds one table booking: ids, date and time, guest count, customer contact details, status,
 * instructions, cancel reason and type. Only id is an int; every other field, guest count
 * included, is a string.
 */
package com.alrovik.partner1.models;

public class Reservation {

    public int id;
    public String booking_id;
    public String restaurant_id;
    public String booking_date;
    public String booking_time;
    public String guest_count;
    public String customer_name;
    public String customer_id;
    public String booking_phone;
    public String booking_email;
    public String created;
    public String updated;
    public String status;
    public String booking_instruction;
    public String cancel_reason;
    public String type;
}
