/*
 * View click handler that holds a set of date-selection values. On click, it hands all of them,
 * plus the clicked view, to the bank object's pickPaymentDate.
 */
package com.alrovik.partner1.fragments;

import android.view.View;
import android.widget.TextView;

import com.alrovik.partner1.models.CaxTonBeneficiaresModel;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

public final class TransferDialogClickListener implements View.OnClickListener {
    public final CaxTonBank bank;
    /**
     * The AtomicInteger holders are shared by reference, so any value the callee writes into them
     * is visible to whoever created this listener.
     */
    public final AtomicInteger selectedYear;
    public final AtomicInteger selectedMonth;
    public final AtomicInteger selectedDay;
    public final Calendar calendar;
    public final TextView textView;
    public final CaxTonBeneficiaresModel model;
    public final Calendar secondCalendar;

    public TransferDialogClickListener(CaxTonBank bank, AtomicInteger selectedYear, AtomicInteger selectedMonth, AtomicInteger selectedDay, Calendar calendar, TextView textView, CaxTonBeneficiaresModel model, Calendar secondCalendar) {
        this.bank = bank;
        this.selectedYear = selectedYear;
        this.selectedMonth = selectedMonth;
        this.selectedDay = selectedDay;
        this.calendar = calendar;
        this.textView = textView;
        this.model = model;
        this.secondCalendar = secondCalendar;
    }

    @Override
    public final void onClick(View view) {
        // The fields are passed in the order the constructor received them, with the clicked view
        // last.
        bank.pickPaymentDate(selectedYear, selectedMonth, selectedDay, calendar, textView, model, secondCalendar, view);
    }
}
