/*
 * A named time slot with an int id, an int plusDay, and date and time strings.
 */
package com.alrovik.partner1.models;

public class TimeSlot {

    public int id;
    public String name;
    public int plusDay;
    public String date;
    public String time;
}
