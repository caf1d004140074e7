package com.alrovik.partner1.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * Base of the spinner adapters: each row, closed or dropped down, is a TextView that the subclass
 * fills from its item in drawText.
 */
public abstract class GenericArrayAdapter<T> extends ArrayAdapter<T> {

    public GenericArrayAdapter(@NonNull Context context, @NonNull ArrayList<T> objects) {
        // The root of simple_spinner_item is a TextView, which the casts in getView and
        // getDropDownView rely on.
        super(context, android.R.layout.simple_spinner_item, objects);
    }

    /**
     * This is called for both the closed and the dropped-down view, often on recycled views. It
     * must therefore set every property it ever changes.
     */
    public abstract void drawText(TextView view, T object);

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        drawText(view, getItem(position));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        drawText(view, getItem(position));
        return view;
    }
}
