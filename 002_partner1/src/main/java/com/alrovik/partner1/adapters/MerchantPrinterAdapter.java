/*
 * Lists printer names with a radio button each, and checks the row whose name matches
 * selectedMerchantPrinter, ignoring case. A tap stores that name and redraws every row so the
 * previous choice unchecks, then tells the listener if one was given. Callers can set
 * selectedMerchantPrinter before display to preselect a printer.
 */
package com.alrovik.partner1.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.R;
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;

import java.util.ArrayList;

/**
 * Single-choice list of printer names; the chosen one is kept by name in selectedMerchantPrinter.
 */
public class MerchantPrinterAdapter extends RecyclerView.Adapter<MerchantPrinterAdapter.MerchantPrinterViewHolder> {
    /**
     * Null until a caller sets it or a row is tapped; equalsIgnoreCase(null) is false, so no row
     * is checked then.
     */
    public String selectedMerchantPrinter;
    private ArrayList<String> merchantPrinters;
    private RecyclerViewItemClickListener recyclerViewItemClickListener;

    public MerchantPrinterAdapter(ArrayList<String> merchantPrinters, RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.merchantPrinters = merchantPrinters;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @NonNull
    @Override
    public MerchantPrinterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MerchantPrinterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_merchant_printer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MerchantPrinterViewHolder holder, int position) {
        String printer = merchantPrinters.get(position);
        // The match is by name, so duplicate names in the list would all show as checked.
        holder.rbPrinter.setChecked(printer.equalsIgnoreCase(selectedMerchantPrinter));
        holder.tvPrinter.setText(printer);
        holder.itemView.setOnClickListener(view -> {
            selectedMerchantPrinter = printer;
            // A full redraw is used because the position of the previously checked row is not
            // stored.
            notifyDataSetChanged();
            // The listener is optional; the selection still changes without one.
            if (recyclerViewItemClickListener != null) {
                recyclerViewItemClickListener.onItemClick(holder.getAdapterPosition(), printer);
            }
        });
    }

    @Override
    public int getItemCount() {
        return merchantPrinters.size();
    }

    protected static class MerchantPrinterViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPrinter;
        private RadioButton rbPrinter;

        public MerchantPrinterViewHolder(@NonNull View itemView) {
            super(itemView);
            // The holder looks up the merchant-restaurant ids, which are the ids
            // item_merchant_printer provides.
            tvPrinter = itemView.findViewById(R.id.tvMerchantRestaurant);
            rbPrinter = itemView.findViewById(R.id.rbMerchantRestaurant);
        }
    }
}
