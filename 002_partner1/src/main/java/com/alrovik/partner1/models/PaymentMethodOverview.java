/*
 * Groups order-count and cash-flow overviews for daily, weekly and monthly periods.
 */
package com.alrovik.partner1.models;

public class PaymentMethodOverview {

    public OrderCountCashFlowOverview daily;
    public OrderCountCashFlowOverview weekly;
    public OrderCountCashFlowOverview monthly;
}
