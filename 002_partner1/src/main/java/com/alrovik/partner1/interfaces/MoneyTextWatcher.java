/*
 * Reformats an amount field in place after each edit. It keeps only digits and dots, groups the
 * whole part with US commas and keeps at most two decimals. It then writes the result back and
 * puts the cursor at the end.
 */
package com.alrovik.partner1.interfaces;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats a typed amount as it changes: thousands get commas ("1234.5" shows "1,234.5") and at
 * most two decimals are kept. Callers strip the commas before parsing.
 */
public class MoneyTextWatcher implements TextWatcher {

    private final EditText editText;
    /**
     * Set while the watcher rewrites the text itself, so the nested afterTextChanged call that
     * replace triggers returns at once instead of looping.
     */
    private boolean formatting;
    private final DecimalFormat grouping = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));

    public MoneyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) return;
        String plain = s.toString().replaceAll("[^0-9.]", "");
        int dot = plain.indexOf('.');
        String whole = dot < 0 ? plain : plain.substring(0, dot);
        // Dots after the first are dropped: "1.2.345" gives whole "1" and decimals "2345", which
        // the next line trims to "23".
        String decimals = dot < 0 ? "" : plain.substring(dot + 1).replace(".", "");
        if (decimals.length() > 2) decimals = decimals.substring(0, 2);
        // A lone "." becomes "0." so the user can go on typing decimals; an empty field stays
        // empty.
        String formatted = whole.isEmpty() ? (dot < 0 ? "" : "0") : grouping.format(Long.parseLong(whole));
        if (dot >= 0) formatted += "." + decimals;
        // Returning when the text is already formatted leaves the cursor where the user put it.
        if (formatted.equals(s.toString())) return;
        formatting = true;
        s.replace(0, s.length(), formatted);
        formatting = false;
        editText.setSelection(s.length());
    }
}
