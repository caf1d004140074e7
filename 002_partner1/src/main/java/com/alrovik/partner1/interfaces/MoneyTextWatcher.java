package com.alrovik.partner1.interfaces;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;

/**
 * Keeps an amount field readable while typing: digits before the point are grouped in thousands
 * ("1250" shows as "1,250") and at most two decimals are kept. Callers strip the commas again.
 */
public class MoneyTextWatcher implements TextWatcher {

    private final EditText editText;
    private final DecimalFormat grouping = new DecimalFormat("#,##0");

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
    public void afterTextChanged(Editable editable) {
        String plain = editable.toString().replace(",", "");
        if (plain.isEmpty() || plain.equals(".")) return;
        int point = plain.indexOf('.');
        String whole = point < 0 ? plain : plain.substring(0, point);
        String decimals = point < 0 ? "" : plain.substring(point, Math.min(plain.length(), point + 3));
        String formatted;
        try {
            formatted = (whole.isEmpty() ? "0" : grouping.format(Long.parseLong(whole))) + decimals;
        } catch (NumberFormatException e) {
            return;
        }
        if (!formatted.equals(editable.toString())) {
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            editText.setSelection(formatted.length());
            editText.addTextChangedListener(this);
        }
    }
}
