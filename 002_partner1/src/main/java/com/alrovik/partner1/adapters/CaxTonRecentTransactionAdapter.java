/*
 * Binds transaction list models to item_caxton_transaction rows in three modes. isFromPendingTrans
 * can be set only through the three-argument constructor. In that mode the row shows the raw
 * amount in black, a beneficiary or wallet name as the category, the status in red, and a
 * formatted created_at. In the other modes the amount is coloured by whichever of debit and credit
 * is positive, and the row shows the description and category. The date is either a formatted
 * created_at, when isFromUbsidiWallet was set through the two-argument notifyList, or the raw
 * transaction_date. Row clicks rebind all rows and then notify an optional listener.
 */
package com.alrovik.partner1.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.R;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;
import com.alrovik.partner1.models.CaxTonTransactionListModel;

import java.util.ArrayList;

public class CaxTonRecentTransactionAdapter extends RecyclerView.Adapter<CaxTonRecentTransactionAdapter.CaxTonTransactioListViewHolder> {
    private ArrayList<CaxTonTransactionListModel> caxTonTransactionListModels;
    private RecyclerViewItemClickListener recyclerViewItemClickListener;
    /**
     * Both flags start false. isFromPendingTrans is fixed at construction. isFromUbsidiWallet
     * changes only through the two-argument notifyList and keeps its value through later
     * one-argument calls.
     */
    private boolean isFromPendingTrans = false, isFromUbsidiWallet = false;

    /**
     * Leaves isFromUbsidiWallet as it is and only swaps the list and redraws.
     */
    public void notifyList(ArrayList<CaxTonTransactionListModel> caxTonCardListModels) {
        this.caxTonTransactionListModels = caxTonCardListModels;
        notifyDataSetChanged();
    }

    public void notifyList(ArrayList<CaxTonTransactionListModel> caxTonCardListModels, boolean isFromUbsidiWallet) {
        this.isFromUbsidiWallet = isFromUbsidiWallet;
        this.caxTonTransactionListModels = caxTonCardListModels;
        notifyDataSetChanged();
    }


    public CaxTonRecentTransactionAdapter(ArrayList<CaxTonTransactionListModel> caxTonCardListModels,
                                          RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.caxTonTransactionListModels = caxTonCardListModels;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    public CaxTonRecentTransactionAdapter(ArrayList<CaxTonTransactionListModel> caxTonCardListModels, boolean isFromPendingTrans,
                                          RecyclerViewItemClickListener recyclerViewItemClickListener) {
        // This constructor is the only way to turn on pending mode.
        this.isFromPendingTrans = isFromPendingTrans;
        this.caxTonTransactionListModels = caxTonCardListModels;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    @NonNull
    public CaxTonRecentTransactionAdapter.CaxTonTransactioListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CaxTonTransactioListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_caxton_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(CaxTonTransactioListViewHolder holder, int position) {
        final CaxTonTransactionListModel caxTonTransactionListModel = caxTonTransactionListModels.get(position);

        // In pending mode the amount string is not parsed. It is shown after a "£" prefix exactly
        // as stored.
        if (isFromPendingTrans) {
            holder.tvAmount.setTextColor(Color.BLACK);
            holder.tvAmount.setText(("£" + caxTonTransactionListModel.amount));
        } else if (caxTonTransactionListModel.debit_amount != null && Float.parseFloat(caxTonTransactionListModel.debit_amount) > 0) {
            holder.tvAmount.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.red_));
            holder.tvAmount.setText(("£" + caxTonTransactionListModel.debit_amount));
        } else if (caxTonTransactionListModel.credit_amount != null && Float.parseFloat(caxTonTransactionListModel.credit_amount) > 0) {
            // This branch is reached only when the debit is null or not positive. For example,
            // debit "0" and credit "40" gives "£40" in green.
            holder.tvAmount.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.green));
            holder.tvAmount.setText(("£" + caxTonTransactionListModel.credit_amount));
        } else {
            // When both amounts are null, zero or negative, the row shows a fixed black "£0.00".
            holder.tvAmount.setTextColor(Color.BLACK);
            holder.tvAmount.setText("£0.00");
        }

        if (isFromPendingTrans) {
            // The category is made visible first because this holder may have been hidden by the
            // GONE branch in an earlier bind.
            holder.tvCategory.setVisibility(View.VISIBLE);
            // The category falls back in order: beneficiary name, then wallet name. If both are
            // missing or empty, the category is hidden.
            if (caxTonTransactionListModel.caxTonBeneficiaresModel != null && !Validators.isNullOrEmpty(caxTonTransactionListModel.caxTonBeneficiaresModel.name)) {
                holder.tvCategory.setText(caxTonTransactionListModel.caxTonBeneficiaresModel.name);
            } else if (caxTonTransactionListModel.walletListModel != null && !Validators.isNullOrEmpty(caxTonTransactionListModel.walletListModel.name)) {
                holder.tvCategory.setText(caxTonTransactionListModel.walletListModel.name);
            } else {
                holder.tvCategory.setVisibility(View.GONE);
            }
            holder.tvDescription.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.red_));
            holder.tvDescription.setText(caxTonTransactionListModel.status);
            // created_at is parsed with a pattern that has six fractional-second digits and shown
            // as day-month-year with a 12-hour clock and an am/pm marker.
            holder.tvDate.setText(CommonFunctions.formatUnknownDateTime(caxTonTransactionListModel.created_at, "yyyy-MM-dd'T'HH:mm:ss.SSSSSS", "dd-MM-yyyy hh:mm a"));
        } else {
            // In the non-pending modes, the description and category text come straight from the
            // model.
            holder.tvDescription.setText(caxTonTransactionListModel.description);
            holder.tvCategory.setText(caxTonTransactionListModel.transaction_category);

            if (isFromUbsidiWallet) {
                // Uses the same created_at formatting as pending mode.
                holder.tvDate.setText(CommonFunctions.formatUnknownDateTime(caxTonTransactionListModel.created_at, "yyyy-MM-dd'T'HH:mm:ss.SSSSSS", "dd-MM-yyyy hh:mm a"));
            } else {
                // transaction_date is shown unformatted.
                holder.tvDate.setText(caxTonTransactionListModel.transaction_date);
            }
        }

        // The click rebinds every row first, then passes the bind-time position and model to the
        // listener if there is one.
        holder.itemView.setOnClickListener(v -> {
            notifyDataSetChanged();
            if (recyclerViewItemClickListener != null) {
                recyclerViewItemClickListener.onItemClick(position, caxTonTransactionListModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if a null list was supplied.
        return caxTonTransactionListModels.size();
    }

    /**
     * Caches the four text views shared by all three display modes.
     */
    public static class CaxTonTransactioListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAmount, tvDate, tvDescription, tvCategory;

        public CaxTonTransactioListViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvCategory = itemView.findViewById(R.id.tvCategory);
        }
    }
}
