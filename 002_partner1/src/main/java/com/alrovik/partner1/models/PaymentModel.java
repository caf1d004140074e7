/*
 * Holds payment data for this month, the previous month and this year: invoice lists,
 * transactions, grand totals, a percentage for this month, and the latest and next schedule dates
 * with their week ranges.
 */
package com.alrovik.partner1.models;

import java.util.ArrayList;

public class PaymentModel {

    public ArrayList<Invoice> this_month_invoices;
    public ArrayList<Invoice> previous_month_invoices;
    public ArrayList<Invoice> this_year_invoices;
    public ArrayList<TransactionModel> payment_transactions;

    /**
     * Grand totals are strings, not numbers, so callers must parse them before doing arithmetic.
     */
    public String this_month_grand_total;

    public String previous_month_grand_total;

    public String this_year_grand_total;

    public float this_month_percentage;

    public String latest_schedule_date;
    public String next_schedule_date;

    public String for_week_latest_start;
    public String for_week_latest_end;

    public String for_week_next_start;
    public String for_week_next_end;

}
