/*
 * Pairs a title, a filter, a value and a from-to date range with a TransactionSummary report.
 */
package com.alrovik.partner1.models;

public class TransactionSummaryDynamic {
    public String title;
    public String filter;
    public String value;
    public String from_date;
    public String to_date;
    public TransactionSummary report;
}
