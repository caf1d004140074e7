/*
 * Shows transaction summary rows as title and value pairs, one item_transaction_report row for
 * each TransactionSummaryDynamic in the current list.
 */
package com.alrovik.partner1.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.R;
import com.alrovik.partner1.models.TransactionSummaryDynamic;

import java.util.ArrayList;

public class PrintTransactionsReportAdapter extends RecyclerView.Adapter<PrintTransactionsReportAdapter.FiltersViewHolder> {

    private ArrayList<TransactionSummaryDynamic> summaryDynamics;
    public String selectedFilter = "";

    public PrintTransactionsReportAdapter(ArrayList<TransactionSummaryDynamic> filters) {
        this.summaryDynamics = filters;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void notifyList(ArrayList<TransactionSummaryDynamic> filters) {
        this.summaryDynamics = filters;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FiltersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FiltersViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction_report, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull FiltersViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Title and value are copied straight from the item with no formatting, so any units or
        // currency must already be in value.
        TransactionSummaryDynamic item = summaryDynamics.get(position);
        holder.tvTitle.setText(item.title);
        holder.tvValue.setText(item.value);
    }

    @Override
    public int getItemCount() {
        return summaryDynamics.size();
    }

    protected static class FiltersViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvValue;

        /**
         * Looks the two text views up once per inflated row so binding does not repeat
         * findViewById.
         */
        public FiltersViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvValue = view.findViewById(R.id.tvValue);
        }
    }
}
