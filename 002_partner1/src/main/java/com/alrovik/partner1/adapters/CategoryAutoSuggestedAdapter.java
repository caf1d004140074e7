/*
 * Backs an auto-complete field for categories. Typed text is matched against a private copy of the
 * categories, and the matches replace the adapter's displayed list, which getView renders by
 * category name. updateData can replace the copy without touching what is shown until the next
 * filtering pass.
 */
package com.alrovik.partner1.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.alrovik.partner1.R;
import com.alrovik.partner1.models.Categories;

import java.util.ArrayList;
import java.util.List;

public class CategoryAutoSuggestedAdapter extends ArrayAdapter<Categories> {
    /**
     * The search source, a separate copy, so clearing the displayed list does not empty it.
     */
    List<Categories> tempItems;
    /**
     * The list passed to ArrayAdapter, which clear() and addAll() change in place; getView reads
     * its rows from here.
     */
    List<Categories> items;
    /**
     * Reused across filter passes and handed out as the result values; addAll copies its elements
     * into the displayed list.
     */
    List<Categories> suggestions;
    private Activity activity;

    public CategoryAutoSuggestedAdapter(Activity context, List<Categories> items) {
        super(context, 0, items);
        activity = context;
        this.items = items;
        tempItems = new ArrayList<>(items);
        suggestions = new ArrayList<>();
    }

    /**
     * Only the search source changes here; the displayed rows stay as they are until a new query
     * is filtered.
     */
    public void updateData(List<Categories> newItems) {
        this.tempItems = new ArrayList<>(newItems);
        if (activity != null) {
            activity.runOnUiThread(this::notifyDataSetChanged);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (convertView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.custom_auto_text_layout, parent, false);
        }

        TextView textView = rowView.findViewById(R.id.tvCategoryName);

        Categories category = items.get(position);
        textView.setText(category.category_name);

        return rowView;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            Categories category = (Categories) resultValue;
            // The category name is the text placed in the field when a suggestion is picked.
            return category.category_name;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            if (activity != null) {
                activity.runOnUiThread(() -> {
                });
            }

            // Matches substrings without regard to case and stops at 25 hits; for example, "piz"
            // matches "Pizza" and "Pizza Sides". Categories with a null name are skipped, and a
            // null query returns empty results.
            if (charSequence != null) {
                suggestions.clear();
                int count = 0;
                for (Categories people : tempItems) {
                    if (people.category_name != null && people.category_name.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        suggestions.add(people);
                        count++;
                        if (count == 25) {
                            break;
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    ArrayList<Categories> filterList = (ArrayList<Categories>) filterResults.values;
                    // With zero matches nothing changes, so the previous suggestions stay in the
                    // list.
                    if (filterResults != null && filterResults.count > 0) {
                        clear();
                        addAll(filterList);
                        notifyDataSetChanged();
                    }
                });
            }
        }
    };

    @Override
    public Filter getFilter() {
        return nameFilter;
    }
}
