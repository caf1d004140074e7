/*
 * Holds a restaurant's pickup hours. Each weekday has a status and two open and close pairs, and
 * the record also holds a working-time string and a creation date.
 */
package com.alrovik.partner1.models;

public class RestaurantTiming {
    /**
     * id and restaurant_id are ints here, unlike most ids in the other models, which are strings.
     */
    public int id;

    public int restaurant_id;

    /**
     * Each day follows the same five-field pattern: a status, then the first open and close times,
     * then the second open and close times. All times are strings, so they must be parsed before
     * they can be compared.
     */
    public String pick_monday_status;
    public String pick_monday_first_opentime;
    public String pick_monday_first_closetime;
    public String pick_monday_second_opentime;
    public String pick_monday_second_closetime;

    /**
     * Tuesday through Sunday repeat Monday's layout, so code that reads a day by its name must map
     * that name to the day's own five fields.
     */
    public String pick_tuesday_status;
    public String pick_tuesday_first_opentime;
    public String pick_tuesday_first_closetime;
    public String pick_tuesday_second_opentime;
    public String pick_tuesday_second_closetime;

    public String pick_wednesday_status;
    public String pick_wednesday_first_opentime;
    public String pick_wednesday_first_closetime;
    public String pick_wednesday_second_opentime;
    public String pick_wednesday_second_closetime;

    public String pick_thursday_status;
    public String pick_thursday_first_opentime;
    public String pick_thursday_first_closetime;
    public String pick_thursday_second_opentime;
    public String pick_thursday_second_closetime;

    public String pick_friday_status;
    public String pick_friday_first_opentime;
    public String pick_friday_first_closetime;
    public String pick_friday_second_opentime;
    public String pick_friday_second_closetime;

    public String pick_saturday_status;
    public String pick_saturday_first_opentime;
    public String pick_saturday_first_closetime;
    public String pick_saturday_second_opentime;
    public String pick_saturday_second_closetime;

    public String pick_sunday_status;
    public String pick_sunday_first_opentime;
    public String pick_sunday_first_closetime;
    public String pick_sunday_second_opentime;
    public String pick_sunday_second_closetime;

    /**
     * This single working-time string is kept apart from the per-day fields.
     */
    public String pick_working_time;

    public String created_date;
}
