package com.alrovik.partner1.interfaces;

/**
 * A click on a child row of an expandable list.
 */
public interface ExpandableItemClickListener {
    /**
     * childPosition counts within its group, not across the whole list.
     */
    void onItemClick(int groupPosition, int childPosition, Object object);
}
