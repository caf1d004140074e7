/*
 * Row model for text reports. Overloaded constructors fill either title with orderCount and
 * totalPrice, or title with value and count, and set flags for header rows and the payment
 * section.
 */
package com.alrovik.partner1.models;

public class ReportTextModel {
    public String title, orderCount, totalPrice, value, count;

    public boolean isHeader;
    /**
     * Only the five-argument constructor sets this flag; every other constructor leaves it false.
     */
    public boolean isPaymentSection = false;

    public ReportTextModel() {
    }

    public ReportTextModel(String title, String orderCount, String totalPrice) {
        this.title = title;
        this.orderCount = orderCount;
        this.totalPrice = totalPrice;
    }

    public ReportTextModel(String title, String orderCount, String totalPrice, boolean isHeader, boolean payment) {
        this.title = title;
        this.isHeader = isHeader;
        this.isPaymentSection = payment;
        this.orderCount = orderCount;
        this.totalPrice = totalPrice;
    }

    /**
     * This constructor and the four-argument one leave orderCount and totalPrice null.
     */
    public ReportTextModel(String title, String value, boolean isHeader) {
        this.title = title;
        this.value = value;
        this.isHeader = isHeader;
    }

    public ReportTextModel(String title, String value, String count, boolean isHeader) {
        this.title = title;
        this.value = value;
        this.count = count;
        this.isHeader = isHeader;
    }
}
