/*
 * Lists SurChargesModel rows as name and amount, with the currency symbol and the app's decimal
 * format. They use the same row layout as OrderedProductItemsAdapter, with its add-on line always
 * hidden. Taps report the position and the surcharge.
 */
package com.alrovik.partner1.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;
import com.alrovik.partner1.models.SurChargesModel;

import java.util.ArrayList;

/**
 * An order's surcharges, name and amount, one a row; a tap goes to the listener.
 */
public class SurChargesAdapter extends RecyclerView.Adapter<SurChargesAdapter.ViewHolder> {
    private final Activity activity;
    private final ArrayList<SurChargesModel> surCharges;
    private final RecyclerViewItemClickListener listener;

    public SurChargesAdapter(Activity activity, ArrayList<SurChargesModel> surCharges, RecyclerViewItemClickListener listener) {
        this.activity = activity;
        this.surCharges = surCharges;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reusing item_ordered_product_item means the holder finds the same three ids; tvSubAddon
        // is there but never filled.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_ordered_product_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SurChargesModel surCharge = surCharges.get(position);
        holder.tvName.setText(surCharge.surcharge_name);
        holder.tvPrice.setText(MyApp.getInstance().getCurrencySymbol() + MyApp.df.format(surCharge.surcharge_amount));
        // Hidden on every bind, so a recycled view never shows an add-on line.
        holder.tvSubAddon.setVisibility(View.GONE);
        // Reports the surcharge captured at bind; each rebind replaces the listener.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition(), surCharge));
    }

    @Override
    public int getItemCount() {
        return surCharges.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName, tvPrice, tvSubAddon;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvPrice = view.findViewById(R.id.tvPrice);
            tvSubAddon = view.findViewById(R.id.tvSubAddon);
        }
    }
}
