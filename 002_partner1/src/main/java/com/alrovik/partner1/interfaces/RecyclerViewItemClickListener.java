package com.alrovik.partner1.interfaces;

/**
 * A click on a list row, with the row's item.
 */
public interface RecyclerViewItemClickListener {
    /**
     * object is that row's item, so callers need not look it up.
     */
    void onItemClick(int position, Object object);
}
