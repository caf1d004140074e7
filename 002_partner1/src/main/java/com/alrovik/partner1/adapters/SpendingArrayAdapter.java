/*
 * Shows CaxTonSpendingModel entries through GenericArrayAdapter, putting each entry's name on the
 * TextView.
 */
package com.alrovik.partner1.adapters;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrovik.partner1.models.CaxTonSpendingModel;

import java.util.ArrayList;

public class SpendingArrayAdapter extends GenericArrayAdapter<CaxTonSpendingModel> {
    public SpendingArrayAdapter(@NonNull Context context, @NonNull ArrayList<CaxTonSpendingModel> objects) {
        super(context, objects);
    }

    @Override
    public void drawText(TextView view, CaxTonSpendingModel object) {
        // The id is kept in the view's tag and can be read back with getTag.
        view.setTag(object.id);
        view.setText(object.name);
    }
}
