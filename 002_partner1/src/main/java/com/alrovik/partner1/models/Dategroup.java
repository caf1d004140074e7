package com.alrovik.partner1.models;

/**
 * A date header row in a list grouped by day; title is the formatted day.
 */
public class Dategroup {
    /**
     * Holds shown text only; the row keeps no date to sort by.
     */
    public String title;

    public Dategroup(String title) {
        this.title = title;
    }
}
