/*
 * Shows each string in menus as one text row. A tap reports the adapter position and that
 * position's string, both read at click time.
 */
package com.alrovik.partner1.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.R;
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;

import java.util.ArrayList;

/**
 * One row of text per entry; a click hands the row's text to the listener.
 */
public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.ViewHolder> {

    private ArrayList<String> menus;
    private RecyclerViewItemClickListener itemClickListener;

    public MenuListAdapter(ArrayList<String> menus, RecyclerViewItemClickListener itemClickListener) {
        this.menus = menus;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvMenuName.setText(menus.get(position));
        // The text is looked up by the current adapter position rather than the bind position, so
        // it still matches the row after items shift; during removal the position is -1
        // (NO_POSITION).
        holder.itemView.setOnClickListener(view -> itemClickListener.onItemClick(holder.getAdapterPosition(), menus.get(holder.getAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter even though it
     * reads none of its fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMenuName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvMenuName = itemView.findViewById(R.id.tvMenuName);
        }
    }
}
