/*
 * Holds a dashboard overview: per-method overviews for cod, card and paypal with counts, prices
 * and previous figures, rating and review counts, media, invoice lists for this month, this year
 * and the previous month, and a message.
 */
package com.alrovik.partner1.models;

import java.util.ArrayList;

public class OverViewModel {


    public PaymentMethodOverview cod;
    public PaymentMethodOverview card;
    public PaymentMethodOverview paypal;
    /**
     * Counts come in two forms, with current ones as strings and previous ones as floats, so they
     * can be compared only after parsing.
     */
    public float previous_card_count;
    public float previous_cod_count;
    public float previous_paypal_count;
    public String cod_count;
    public String card_count;
    public String paypal_count;
    public float previous_card_percentage;
    public float previous_cod_percentage;
    public float previous_paypal_percentage;
    public float cod_price;
    public float card_price;
    public float paypal_price;
    public int total_rating;
    public ArrayList<PartnerMedia> partner_medias;
    /**
     * The grand totals are strings, while this_month_percentage is a float.
     */
    public String this_month_grand_total;
    public String this_year_grand_total;
    public String previous_month_grand_total;
    public ArrayList<Invoice> this_month_invoices;
    public ArrayList<Invoice> this_year_invoices;
    public ArrayList<Invoice> previous_month_invoices;
    public float this_month_percentage;
    public int new_review_count;
    public float final_review;
    public String message;
}
