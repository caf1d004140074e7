/*
 * Renders each OrderProductDetail as quantity and name, the line's total price with the currency
 * symbol, and its add-on names underneath. showPrice hides the price for the whole list. An empty
 * add-on string hides the add-on line for that row alone. Rows have no click handling.
 */
package com.alrovik.partner1.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.models.OrderProductDetail;

import java.util.ArrayList;

/**
 * An order's lines: quantity and name, the chosen add-ons, and the line's price when showPrice.
 */
public class OrderedProductItemsAdapter extends RecyclerView.Adapter<OrderedProductItemsAdapter.ViewHolder> {
    private final ArrayList<OrderProductDetail> products;
    private final boolean showPrice;

    public OrderedProductItemsAdapter(ArrayList<OrderProductDetail> products, boolean showPrice) {
        this.products = products;
        this.showPrice = showPrice;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ordered_product_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OrderProductDetail product = products.get(position);
        // e.g. quantity 2 and menu_name "Burger" give "2 x Burger".
        holder.tvName.setText(product.quantity + " x " + product.menu_name);
        holder.tvPrice.setText(MyApp.getInstance().getCurrencySymbol() + MyApp.df.format(product.total_price));
        // Visibility is set both ways on every bind because recycled holders carry the previous
        // row's state.
        holder.tvPrice.setVisibility(showPrice ? View.VISIBLE : View.GONE);
        holder.tvSubAddon.setText(product.subaddons_name);
        // Null or empty subaddons_name hides the line rather than leaving a blank gap.
        holder.tvSubAddon.setVisibility(Validators.isNullOrEmpty(product.subaddons_name) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return products.size();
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
