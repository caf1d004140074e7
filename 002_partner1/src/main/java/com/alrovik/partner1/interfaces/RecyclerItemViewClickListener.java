package com.alrovik.partner1.interfaces;

import android.view.View;

/**
 * A click on a view inside a list row, with the row's item.
 */
public interface RecyclerItemViewClickListener {
    /**
     * v is the clicked child view, so one listener can serve several buttons.
     */
    void onItemClick(View v, int position, Object object);
}
