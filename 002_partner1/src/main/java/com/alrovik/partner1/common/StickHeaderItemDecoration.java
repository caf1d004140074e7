package com.alrovik.partner1.common;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pins the header of the group at the top of a list over the rows; the next group's header pushes
 * it up as it arrives.
 */
public class StickHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderInterface listener;

    public StickHeaderItemDecoration(@NonNull StickyHeaderInterface listener) {
        this.listener = listener;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // The child at index 0 is the topmost row on screen. With no rows, or with that row not
        // yet bound, nothing is drawn.
        View topChild = parent.getChildAt(0);
        if (topChild == null) return;
        int topChildPosition = parent.getChildAdapterPosition(topChild);
        if (topChildPosition == RecyclerView.NO_POSITION) return;
        int headerPosition = listener.getHeaderPositionForItem(topChildPosition);
        // Nothing is pinned when the position given back for the top row's group is not a header.
        if (!listener.isHeader(headerPosition)) return;

        // The header view is inflated, bound and measured again on every frame. It is never added
        // to the list.
        View header = LayoutInflater.from(parent.getContext()).inflate(listener.getHeaderLayout(headerPosition), parent, false);
        listener.bindHeaderData(header, headerPosition);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        header.measure(ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), params.width),
                ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), params.height));
        // The header is laid out at 0,0, so its bottom equals its height.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        // Finds the first row that crosses the header's bottom edge. Only when that row is the
        // next group's header does the pinned header move.
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (child.getBottom() > header.getBottom() && child.getTop() <= header.getBottom()) {
                if (position != RecyclerView.NO_POSITION && position != headerPosition && listener.isHeader(position)) {
                    // The offset is negative, which pushes the pinned header up. Example: a header
                    // 48 high with the next header's top at 30 gives an offset of -18.
                    offset = child.getTop() - header.getHeight();
                }
                break;
            }
        }
        c.save();
        c.translate(0, offset);
        header.draw(c);
        c.restore();
    }

    public interface StickyHeaderInterface {

        /** The position of the header of the group that holds the item. */
        int getHeaderPositionForItem(int itemPosition);

        /** The layout of the header at that position. */
        int getHeaderLayout(int headerPosition);

        /** Fills the header view with the data of the header at that position. */
        void bindHeaderData(View header, int headerPosition);

        /**
         * Whether the item at the position is a header.
         */
        boolean isHeader(int itemPosition);
    }
}
