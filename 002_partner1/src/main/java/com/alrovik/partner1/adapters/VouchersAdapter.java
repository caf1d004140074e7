/*
 * Shows each voucher of a caller-owned list as a row with its code and a value label, and turns
 * two row gestures into callbacks. A tap on the value card goes to the edit listener. A tap on the
 * revealed delete area closes the swipe layout, sets the voucher's status to "0" and goes to the
 * delete listener. The adapter never adds or removes items itself, so the caller must change the
 * list and notify it.
 */
package com.alrovik.partner1.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;
import com.alrovik.partner1.models.Voucher;
import com.alrovik.partner1.utils.SwipeRevealLayout;

import java.util.ArrayList;

/**
 * Voucher codes with their value; tapping the value edits the voucher, swiping reveals delete.
 * A deleted voucher is marked with status "0" and handed to the delete listener, which sends it.
 */
public class VouchersAdapter extends RecyclerView.Adapter<VouchersAdapter.VoucherViewHolder> {

    private final ArrayList<Voucher> vouchers;
    private final RecyclerViewItemClickListener editClickListener;
    private final RecyclerViewItemClickListener deleteClickListener;

    /**
     * The list is kept by reference, not copied. Either listener may be null, and then that
     * gesture does nothing.
     */
    public VouchersAdapter(ArrayList<Voucher> vouchers, RecyclerViewItemClickListener editClickListener,
                           RecyclerViewItemClickListener deleteClickListener) {
        this.vouchers = vouchers;
        this.editClickListener = editClickListener;
        this.deleteClickListener = deleteClickListener;
    }

    @NonNull
    @Override
    public VoucherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VoucherViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voucher_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VoucherViewHolder holder, int position) {
        Voucher voucher = vouchers.get(position);
        holder.tvVoucherCode.setText(voucher.voucher_code);
        // The offer mode picks the label: "free_delivery" ignores the value, "percentage" appends
        // "%", and any other mode, null included, puts the currency symbol in front of the
        // formatted value.
        if ("free_delivery".equals(voucher.offer_mode)) {
            holder.tvVoucherValue.setText("Free delivery");
        } else if ("percentage".equals(voucher.offer_mode)) {
            holder.tvVoucherValue.setText(MyApp.df.format(voucher.offer_value) + "%");
        } else {
            holder.tvVoucherValue.setText(MyApp.getInstance().getCurrencySymbol() + MyApp.df.format(voucher.offer_value));
        }
        // The lambdas capture the position and voucher of this bind, so a click reports the
        // position the row had when it was last bound.
        holder.cvVoucherValue.setOnClickListener(v -> {
            if (editClickListener != null) editClickListener.onItemClick(position, voucher);
        });
        holder.llDelete.setOnClickListener(v -> {
            holder.swipeRevealLayout.close(true);
            // The status is changed on the voucher object held in the list before the listener
            // sees it, so the adapter's data keeps the mark whatever the listener does.
            voucher.status = "0";
            if (deleteClickListener != null) deleteClickListener.onItemClick(position, voucher);
        });
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    protected static class VoucherViewHolder extends RecyclerView.ViewHolder {
        TextView tvVoucherCode, tvVoucherValue;
        MaterialCardView cvVoucherValue;
        LinearLayout llDelete;
        SwipeRevealLayout swipeRevealLayout;

        /**
         * Views are looked up once per inflated row and reused on every later bind of that row.
         */
        public VoucherViewHolder(@NonNull View itemView) {
            super(itemView);
            tvVoucherCode = itemView.findViewById(R.id.tvVoucherCode);
            tvVoucherValue = itemView.findViewById(R.id.tvVoucherValue);
            cvVoucherValue = itemView.findViewById(R.id.cvVoucherValue);
            llDelete = itemView.findViewById(R.id.llDelete);
            swipeRevealLayout = itemView.findViewById(R.id.swipeRevealLayout);
        }
    }
}
