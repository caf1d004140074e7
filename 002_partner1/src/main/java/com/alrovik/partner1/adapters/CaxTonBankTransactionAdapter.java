/*
 * Shows bank transaction models as rows of item_caxton_transaction in a RecyclerView. The adapter
 * keeps the caller's list by reference. notifyList replaces that list and rebinds every row, and
 * getItemCount reads its size, so the list must not be null. onBindViewHolder turns each amount
 * into the app's currency symbol plus MyApp.df's rendering of its magnitude, fills the text
 * fields, and sets a row click that passes the position and model to an optional listener. The
 * nested holder looks up its four TextViews once for each inflated row.
 */
package com.alrovik.partner1.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;
import com.alrovik.partner1.models.CaxTonBankTransactionModel;

import java.util.ArrayList;

public class CaxTonBankTransactionAdapter extends RecyclerView.Adapter<CaxTonBankTransactionAdapter.CaxTonTransactioListViewHolder> {
    /**
     * Assigned, not copied, so changes the caller makes to this list appear only after a notify
     * call rebinds the rows.
     */
    private ArrayList<CaxTonBankTransactionModel> caxTonBankTransactionModels;
    private RecyclerViewItemClickListener recyclerViewItemClickListener;


    /**
     * Replaces the whole list and redraws every row. No item-level change is reported, so the
     * RecyclerView rebinds all visible holders.
     */
    public void notifyList(ArrayList<CaxTonBankTransactionModel> caxTonBankTransactionModels) {
        this.caxTonBankTransactionModels = caxTonBankTransactionModels;
        notifyDataSetChanged();
    }

    public CaxTonBankTransactionAdapter(ArrayList<CaxTonBankTransactionModel> caxTonBankTransactionModels,
                                        RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.caxTonBankTransactionModels = caxTonBankTransactionModels;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    @NonNull
    public CaxTonBankTransactionAdapter.CaxTonTransactioListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself, but the parent
        // is still passed so the layout params from the XML are kept.
        return new CaxTonBankTransactionAdapter.CaxTonTransactioListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_caxton_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(CaxTonBankTransactionAdapter.CaxTonTransactioListViewHolder holder, int position) {
        final CaxTonBankTransactionModel caxTonBankTransactionModel = caxTonBankTransactionModels.get(position);

        // Read on each bind, so a new symbol appears the next time the rows are rebound.
        String currencySymbol = MyApp.getInstance().currencySymbol;

        // Null and empty amounts are checked before parsing, and grouping commas such as in
        // "1,200.50" are stripped before the sign is read.
        if (!Validators.isNullOrEmpty(caxTonBankTransactionModel.amount) && Float.parseFloat(caxTonBankTransactionModel.amount.replace(",", "")) < 0) {
            // Both branches set black, so the sign of the amount decides only which branch runs,
            // not the colour.
            holder.tvAmount.setTextColor(ContextCompat.getColor(holder.tvAmount.getContext(), R.color.black));

            if (!Validators.isNullOrEmpty(caxTonBankTransactionModel.amount)) {
                // The minus and grouping commas are removed before parsing, so "-1,200.50" becomes
                // 1200.5, is formatted by MyApp.df and gets the currency symbol in front. Text
                // that is still not numeric makes Float.parseFloat throw NumberFormatException,
                // both here and in the sign test above.
                String amount = MyApp.df.format(Float.parseFloat((caxTonBankTransactionModel.amount.replace("-", "")).replace(",", "")));
                amount = currencySymbol + amount;
                holder.tvAmount.setText(amount);
            }
        } else {
            holder.tvAmount.setTextColor(ContextCompat.getColor(holder.tvAmount.getContext(), R.color.black));

            // A null or empty amount clears the previous text, so a recycled row does not show
            // another transaction's amount.
            if (!Validators.isNullOrEmpty(caxTonBankTransactionModel.amount)) {
                // Same formatting as the negative branch. For "350" the result is the symbol
                // followed by MyApp.df's rendering of 350.0.
                String amount = MyApp.df.format(Float.parseFloat((caxTonBankTransactionModel.amount.replace("-", "")).replace(",", "")));
                amount = currencySymbol + amount;
                holder.tvAmount.setText(amount);
            } else {
                holder.tvAmount.setText("");
            }
        }

        // With no beneficiary the description is cleared, so it does not keep text from a
        // recycled row.
        if (caxTonBankTransactionModel.caxTonBeneficiaresModel != null) {
            holder.tvDescription.setText(caxTonBankTransactionModel.caxTonBeneficiaresModel.name);
        } else {
            holder.tvDescription.setText("");
        }

        holder.tvDate.setText(caxTonBankTransactionModel.status);
        // Parses transaction_date with a pattern that has six fractional-second digits and writes
        // it as day-month-year with a 12-hour clock and an am/pm marker, using CommonFunctions.
        holder.tvCategory.setText(CommonFunctions.formatUnknownDateTime(caxTonBankTransactionModel.transaction_date, "yyyy-MM-dd'T'HH:mm:ss.SSSSSS", "dd-MM-yyyy hh:mm a"));

        // The listener goes on the row itself and captures the bind-time
        // position, which can be stale after items move.
        holder.itemView.setOnClickListener(v -> {
            // Rebinds every row before the listener runs, so any state the listener changes is
            // drawn on the next layout pass.
            notifyDataSetChanged();
            if (recyclerViewItemClickListener != null) {
                recyclerViewItemClickListener.onItemClick(position, caxTonBankTransactionModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if the constructor or notifyList was given a null list.
        return caxTonBankTransactionModels.size();
    }

    /**
     * Holds the amount, date, description and category TextViews for one row, so binding does not
     * repeat findViewById.
     */
    public static class CaxTonTransactioListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAmount, tvDate, tvDescription, tvCategory;

        public CaxTonTransactioListViewHolder(@NonNull View itemView) {
            super(itemView);

            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvCategory = itemView.findViewById(R.id.tvCategory);
        }
    }
}
