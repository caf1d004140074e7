/*
 * Shows standing instructions as rows of beneficiary name, amount with the app's currency symbol,
 * and expiry date, and forwards taps to a single click listener. Each callback carries the row
 * position, its model and an action tag, so the listener tells edit, delete and plain row taps
 * apart by that tag. The list can be swapped later through notifyList, which rebinds every row.
 */
package com.alrovik.partner1.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.interfaces.RecyclerItemViewClickListenerName;
import com.alrovik.partner1.models.CaxTonStandingInstructionModel;

import java.util.ArrayList;

public class CaxTonStandingInstructionsAdapter extends RecyclerView.Adapter<CaxTonStandingInstructionsAdapter.CaxTonTransactioListViewHolder> {

    /**
     * Held by reference: both the constructor and notifyList store the caller's list rather than a
     * copy, so getItemCount and binding read whatever that list holds at the time.
     */
    private ArrayList<CaxTonStandingInstructionModel> caxTonBankTransactionModels;
    private RecyclerItemViewClickListenerName recyclerViewItemClickListener;
    /**
     * When true, rows show the edit action; when false it is hidden, but delete stays wired either
     * way.
     */
    private Boolean isFromList;

    /**
     * Replaces the backing list and calls notifyDataSetChanged, so all visible rows are rebound
     * from the new data instead of diffing individual changes.
     */
    public void notifyList(ArrayList<CaxTonStandingInstructionModel> caxTonBankTransactionModels)
    {
        this.caxTonBankTransactionModels = caxTonBankTransactionModels;
        notifyDataSetChanged();
    }

    public CaxTonStandingInstructionsAdapter(ArrayList<CaxTonStandingInstructionModel> caxTonBankTransactionModels, boolean isFromList,
                                             RecyclerItemViewClickListenerName recyclerViewItemClickListener)
    {
        this.isFromList = isFromList;
        this.caxTonBankTransactionModels = caxTonBankTransactionModels;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    public CaxTonTransactioListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new CaxTonTransactioListViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_standing_instruction, parent, false));
    }

    @Override
    public void onBindViewHolder(CaxTonTransactioListViewHolder holder, @SuppressLint("RecyclerView") int position) {

        CaxTonStandingInstructionModel model = caxTonBankTransactionModels.get(position);

        holder.tvBeneficiaresName.setText(model.beneficiary_name);
        // The leading empty string forces string concatenation, so a symbol such as "$" and amount
        // "120" render as "$120" with no separator.
        holder.tvAmount.setText(""+MyApp.getInstance().currencySymbol+model.amount);
        holder.tvExpiryDate.setText(model.expiry_date);

        if(isFromList)
            holder.tvEdit.setVisibility(View.VISIBLE);
        else
            holder.tvEdit.setVisibility(View.GONE);

        // The listener may be null, so each callback checks before dispatching; the tag string is
        // what lets the listener tell this action apart from delete and row taps.
        holder.tvEdit.setOnClickListener(view -> {
            if (recyclerViewItemClickListener != null) {
                recyclerViewItemClickListener.onItemClick(position, model, "edit_clicked");
            }
        });

        holder.tvDelete.setOnClickListener(view -> {
            if (recyclerViewItemClickListener != null) {
                recyclerViewItemClickListener.onItemClick(position, model, "delete_clicked");
            }
        });

        // The click goes on this row's own view, so each row reports its own tap.
        holder.itemView.setOnClickListener(view -> {
            // Rebinding every row is requested before the callback runs, so the listener is told
            // of the tap after the refresh has been scheduled.
            notifyDataSetChanged();
            if (recyclerViewItemClickListener != null) {
                recyclerViewItemClickListener.onItemClick(position, model, "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return caxTonBankTransactionModels.size();
    }

    public static class CaxTonTransactioListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDelete;
        private TextView tvEdit;
        private TextView tvAmount;
        private TextView tvBeneficiaresName;
        private TextView tvExpiryDate;

        public CaxTonTransactioListViewHolder(View itemView) {
            super(itemView);

            tvDelete = itemView.findViewById(R.id.tvDelete);
            tvEdit = itemView.findViewById(R.id.tvEdit);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvBeneficiaresName = itemView.findViewById(R.id.tvBeneficiaresName);
            tvExpiryDate = itemView.findViewById(R.id.tvExpiryDate);
        }
    }
}
