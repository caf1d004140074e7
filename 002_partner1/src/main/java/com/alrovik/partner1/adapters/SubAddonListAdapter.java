/*
 * Lists sub-addons in RecyclerView rows built from the item_multiple_products layout. Each row has
 * a name, a checkbox bound to the model's status flag and an edit link. Toggling the checkbox
 * writes the new state straight into that SubAddon in the list passed in, then reports the
 * position and item to the required listener. The edit link reports the same pair to the edit
 * listener. The row's price and required section are hidden once per holder in its constructor.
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

public class SubAddonListAdapter extends RecyclerView.Adapter<SubAddonListAdapter.ViewHolder> {

    private ArrayList<SubAddon> subAddon;
    private RecyclerViewItemClickListener requiredClickListener;
    private RecyclerViewItemClickListener editClickListener;

    /**
     * Arguments come as the edit listener and then the required listener. Either may be null.
     */
    public SubAddonListAdapter(ArrayList<SubAddon> variant, RecyclerViewItemClickListener editClickListener, RecyclerViewItemClickListener requiredClickListener) {
        this.subAddon = variant;
        this.requiredClickListener = requiredClickListener;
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

        // The old listener is cleared and the checked state restored from the model, so a recycled
        // holder shows this row's state and only user toggles reach the listener.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(subvariants.status);
        holder.checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
            // The checkbox state is written into the shared SubAddon, so the caller's list holds
            // the user's choice and a later rebind restores it. The reported position is the one
            // captured at bind time.
            subvariants.status = holder.checkBox.isChecked();
            if (requiredClickListener != null) {
                requiredClickListener.onItemClick(position, subvariants);
            }
        });

        // Edit clicks report the same position and item that the checkbox does.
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
        private LinearLayout llRequired;
        private TextView tvVariants;
        private TextView tvPrice;
        private TextView tvEdit;
        private AppCompatCheckBox checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llVarients = itemView.findViewById(R.id.ll_PriceVariants);
            llRequired = itemView.findViewById(R.id.llRequired);
            tvVariants = itemView.findViewById(R.id.tvVariants);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvEdit = itemView.findViewById(R.id.tvEdit);
            checkBox = itemView.findViewById(R.id.cbRequired);

            // INVISIBLE keeps the price's space in the row, while GONE drops the required section
            // from layout. Both are set once here because binding never changes them.
            tvPrice.setVisibility(View.INVISIBLE);
            llRequired.setVisibility(View.GONE);
            tvEdit.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
    }
}
