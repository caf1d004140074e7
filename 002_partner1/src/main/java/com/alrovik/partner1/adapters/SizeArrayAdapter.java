/*
 * Shows CaxTonBeneficiaresModel entries through GenericArrayAdapter, putting each entry's name on
 * the TextView.
 */
package com.alrovik.partner1.adapters;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrovik.partner1.models.CaxTonBeneficiaresModel;

import java.util.ArrayList;

public class SizeArrayAdapter extends GenericArrayAdapter<CaxTonBeneficiaresModel> {
    public SizeArrayAdapter(@NonNull Context context, @NonNull ArrayList<CaxTonBeneficiaresModel> objects) {
        super(context, objects);
    }

    @Override
    public void drawText(TextView view, CaxTonBeneficiaresModel object) {
        // The id is kept in the view's tag and can be read back with getTag.
        view.setTag(object.id);
         view.setText(object.name);
    }
}
