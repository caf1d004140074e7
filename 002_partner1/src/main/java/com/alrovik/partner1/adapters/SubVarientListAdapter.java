/*
 * Lists sub-addons with a name, a price, a checkbox tied to each item's selected flag and an edit
 * link. It uses the same item_multiple_products layout as SubAddonListAdapter but leaves the price
 * and required section as laid out. A checkbox toggle stores the new state in that SubAddon in the
 * caller's list, then reports the position and item to the item listener. The edit link reports
 * the same pair to the edit listener.
 */
package com.alrovik.partner1.adapters;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.R;
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;
import com.alrovik.partner1.models.SubAddon;

import java.util.ArrayList;

public class SubVarientListAdapter extends RecyclerView.Adapter<SubVarientListAdapter.ViewHolder> {

    private ArrayList<SubAddon> subAddon;
    private RecyclerViewItemClickListener itemClickListener;
    private RecyclerViewItemClickListener editClickListener;

    /**
     * Arguments come as the edit listener and then the item listener. Either may be null.
     */
    public SubVarientListAdapter(ArrayList<SubAddon> variant, RecyclerViewItemClickListener editClickListener, RecyclerViewItemClickListener itemClickListener) {
        this.subAddon = variant;
        this.itemClickListener = itemClickListener;
        this.editClickListener = editClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multiple_products, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final SubAddon subvariants = subAddon.get(position);
        holder.tvVariants.setText(subvariants.subaddons_name);
        holder.tvPrice.setText(subvariants.subaddons_price);
        // Detach the recycled holder's old listener so setChecked doesn't update the previous item
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(subvariants.selected);
        holder.checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
            // The model's selected flag follows the checkbox, so the choice survives when the
            // holder is reused. The reported position is the one captured at bind time.
            subvariants.selected = holder.checkBox.isChecked();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position, subvariants);
            }
        });

        // Edit clicks report the same position and item as the checkbox listener.
        holder.tvEdit.setOnClickListener(view -> {
            if (editClickListener != null) {
                editClickListener.onItemClick(position, subvariants);
            }
        });
    }

    @Override
    public int getItemCount() {
        return subAddon.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llVarients;
        private TextView tvVariants;
        private TextView tvPrice;
        private TextView tvEdit;
        private AppCompatCheckBox checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llVarients = itemView.findViewById(R.id.ll_PriceVariants);
            tvVariants = itemView.findViewById(R.id.tvVariants);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvEdit = itemView.findViewById(R.id.tvEdit);
            checkBox = itemView.findViewById(R.id.cbRequired);

            // Underlining is set once per holder, since binding never changes it.
            tvEdit.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
    }
}
