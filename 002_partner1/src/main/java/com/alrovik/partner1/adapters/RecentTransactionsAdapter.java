/*
 * Displays TransactionModel rows through the static bind. bind finds each TextView by id on every
 * call instead of caching them in the holder, so any row inflated from item_recent_transactions
 * can be filled by it. Row taps report the view, the current position, and the transaction there.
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
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.interfaces.RecyclerItemViewClickListener;
import com.alrovik.partner1.models.TransactionModel;

import java.util.ArrayList;

/**
 * The restaurant's recent payment transactions: date, payment method, amount and status.
 */
public class RecentTransactionsAdapter extends RecyclerView.Adapter<RecentTransactionsAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<TransactionModel> transactions;
    private RecyclerItemViewClickListener itemClickListener;

    public RecentTransactionsAdapter(Activity activity, ArrayList<TransactionModel> transactions, RecyclerItemViewClickListener itemClickListener) {
        this.activity = activity;
        this.transactions = transactions;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_recent_transactions, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The holder caches no views, so bind does its four findViewById lookups on every bind.
        bind(holder.itemView, transactions.get(position));
        // The transaction is read again by adapter position at click time, so it matches the row
        // even after the list shifts.
        holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(v, holder.getAdapterPosition(), transactions.get(holder.getAdapterPosition())));
    }

    /**
     * Fills an item_recent_transactions row; the transactions list by day uses it too.
     */
    static void bind(View row, TransactionModel transaction) {
        ((TextView) row.findViewById(R.id.tvDate)).setText(CommonFunctions.formatUnknownDateTime(transaction.payment_date, MyApp.PHP_TIMEFORMAT, "dd/MM/yyyy HH:mm"));
        ((TextView) row.findViewById(R.id.tvPaymentMethod)).setText(transaction.payment_method);
        ((TextView) row.findViewById(R.id.tvAmount)).setText(MyApp.getInstance().getCurrencySymbol() + transaction.total);
        ((TextView) row.findViewById(R.id.tvStatus)).setText(transaction.status);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Holds nothing, because bind finds views itself; that lets TransactionsAndStatementsAdapter
     * fill the same layout with its own holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
