/*
 * Rewrites a keypad amount field after each edit. Every digit typed is read as pence and shown
 * with two decimals and grouped thousands, with the cursor kept at the end.
 */
package com.alrovik.partner1.interfaces;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Till-style amount entry for a keypad: the digits are read as pence, so typing 1, 2, 5 shows
 * "0.01", "0.12", "1.25", and thousands get commas ("1,250.00").
 */
public class MoneyTextWatcher1 implements TextWatcher {

    private final EditText editText;
    private boolean formatting;
    private final DecimalFormat format = new DecimalFormat("#,##0.00");

    public MoneyTextWatcher1(EditText editText) {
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
        // The flag makes the nested call from replace below return at once.
        if (formatting) return;
        // Every non-digit, the dot and commas included, is dropped, so deleting the last character
        // of "1.25" leaves "1.2", then "12", then "0.12".
        String digits = s.toString().replaceAll("\\D", "");
        String formatted = digits.isEmpty() ? "" : format.format(new BigDecimal(digits).movePointLeft(2));
        if (formatted.equals(s.toString())) return;
        formatting = true;
        s.replace(0, s.length(), formatted);
        formatting = false;
        editText.setSelection(s.length());
    }
}
