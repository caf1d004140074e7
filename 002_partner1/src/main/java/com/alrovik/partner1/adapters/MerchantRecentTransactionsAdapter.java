/*
 * Binds MerchantCardTransaction rows: the card brand in upper case with the card number, the
 * amount with the currency symbol in the app's decimal format, a date taken from one of two
 * fields, and a status. Row taps report the view, the current position, and the transaction at
 * that position.
 */
package com.alrovik.partner1.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.RecyclerItemViewClickListener;
import com.alrovik.partner1.models.MerchantCardTransaction;

import java.util.ArrayList;

/**
 * The merchant dashboard's recent card payments: card brand and number, date, amount and status.
 */
public class MerchantRecentTransactionsAdapter extends RecyclerView.Adapter<MerchantRecentTransactionsAdapter.ViewHolder> {
    private Context context;
    private ArrayList<MerchantCardTransaction> transactions;
    private RecyclerItemViewClickListener itemClickListener;

    public MerchantRecentTransactionsAdapter(Context context, ArrayList<MerchantCardTransaction> transactions, RecyclerItemViewClickListener itemClickListener) {
        this.context = context;
        this.transactions = transactions;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_merchant_recent_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MerchantCardTransaction transaction = transactions.get(position);
        // A null brand or number becomes an empty string, so a row with neither shows a single
        // space.
        holder.tvBrand.setText((transaction.card_brand == null ? "" : transaction.card_brand.toUpperCase()) + " " + (transaction.card_number == null ? "" : transaction.card_number));
        // The card amount is in minor units, as in the transactions list.
        holder.tvAmount.setText(MyApp.getInstance().getCurrencySymbol() + MyApp.df.format(transaction.amount / 100));
        // transaction_date_time takes priority and is read with the PHP time format; created is
        // used only when it is null or empty.
        if (!Validators.isNullOrEmpty(transaction.transaction_date_time)) {
            holder.tvDate.setText(CommonFunctions.formatUnknownDateTime(transaction.transaction_date_time, MyApp.PHP_TIMEFORMAT, "dd MMM, hh:mm a"));
        } else if (!Validators.isNullOrEmpty(transaction.created)) {
            // created is read as Unix seconds: appending "000" turns it into milliseconds, e.g.
            // "1700000000" becomes 1700000000000. Text that is not digits makes parseLong throw
            // NumberFormatException.
            holder.tvDate.setText(CommonFunctions.formatMiliToDesireFormat(Long.parseLong(transaction.created + "000"), "dd MMM, hh:mm a"));
        }
        // A refunded transaction shows "refunded" regardless of its reporting category.
        holder.tvStatus.setText(transaction.refunded ? "refunded" : transaction.reporting_category);
        // The transaction is fetched again by the position at click time, not the one captured at
        // bind.
        holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(v, holder.getAdapterPosition(), transactions.get(holder.getAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvBrand, tvDate, tvAmount, tvStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvBrand = itemView.findViewById(R.id.tvBrand);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvStatus = itemView.findViewById(R.id.tvStatus);
        }
    }
}
