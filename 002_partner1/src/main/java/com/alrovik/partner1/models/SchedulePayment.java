/*
 * Holds a titled schedule date and the start and end of its week, all as strings.
 */
package com.alrovik.partner1.models;

public class SchedulePayment {

    public String title;
    public String scheduleDate;
    public String weekFrom;
    public String weekTo;
}
