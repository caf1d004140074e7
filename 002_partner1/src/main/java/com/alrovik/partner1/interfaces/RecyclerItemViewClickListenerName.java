package com.alrovik.partner1.interfaces;

/**
 * A named action on a list row: "edit_clicked", "delete_clicked", "transfer_clicked", "item_clicked" or "".
 */
public interface RecyclerItemViewClickListenerName {
    /**
     * Compare action with equals; "" means no named action applies.
     */
    void onItemClick(int position, Object object, String action);
}
