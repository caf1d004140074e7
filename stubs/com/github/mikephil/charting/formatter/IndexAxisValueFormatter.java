package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Part of the MPAndroidChart stand-in: axis labels from a list, the value rounded to an index into
 * it; no label outside the list.
 */
public class IndexAxisValueFormatter extends ValueFormatter {
    private final List<String> values;

    public IndexAxisValueFormatter(Collection<String> values) {
        this.values = new ArrayList<>(values);
    }

    @Override
    public String getFormattedValue(float value) {
        // Unlike the library, which gives "" for a value that is not whole, this stub labels 1.4
        // as index 1.
        int index = Math.round(value);
        return index < 0 || index >= values.size() ? "" : values.get(index);
    }
}
