/*
 * Lists beneficiary models as rows of item_caxton_beneficiares that show the name, account number
 * and sort code. There are four click targets per row, and all of them go to one listener. The
 * third argument tells them apart: Constants.ITEM_CLICKED for the row itself, and the literal
 * strings "edit_clicked", "delete_clicked" and "transfer_clicked" for the three buttons. The
 * receiving listener must match those exact values. notifyList swaps the list by reference and
 * redraws everything. When the listener is null, every click is ignored.
 */
package com.alrovik.partner1.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.R;
import com.alrovik.partner1.interfaces.RecyclerItemViewClickListenerName;
import com.alrovik.partner1.models.CaxTonBeneficiaresModel;
import com.alrovik.partner1.utils.Constants;

import java.util.ArrayList;

public class CaxTonBeneficiariesAdapter extends RecyclerView.Adapter<CaxTonBeneficiariesAdapter.CaxTonTransactioListViewHolder> {
    /**
     * Held by reference. getItemCount requires it to be non-null.
     */
    private ArrayList<CaxTonBeneficiaresModel> caxTonBeneficiariesResponseModels;
    /**
     * May be null. Each click handler checks it before calling.
     */
    private RecyclerItemViewClickListenerName recyclerViewItemClickListener;

    /**
     * Assigns the given list and rebinds all rows. Later changes to that list show only after
     * another notify call.
     */
    public void notifyList(ArrayList<CaxTonBeneficiaresModel> caxTonCardListModels) {
        this.caxTonBeneficiariesResponseModels = caxTonCardListModels;
        notifyDataSetChanged();
    }

    public CaxTonBeneficiariesAdapter(ArrayList<CaxTonBeneficiaresModel> caxTonBeneficiariesResponseModels,
                                      RecyclerItemViewClickListenerName recyclerViewItemClickListener) {
        this.caxTonBeneficiariesResponseModels = caxTonBeneficiariesResponseModels;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    @NonNull
    public CaxTonBeneficiariesAdapter.CaxTonTransactioListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is inflated from the same layout, because viewType is not used.
        return new CaxTonBeneficiariesAdapter.CaxTonTransactioListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_caxton_beneficiares, parent, false));
    }

    @Override
    public void onBindViewHolder(CaxTonBeneficiariesAdapter.CaxTonTransactioListViewHolder holder, int position) {
        // The model is captured once per bind, so every click handler below reports the model that
        // was bound to this holder at that moment.
        final CaxTonBeneficiaresModel caxTonBeneficiariesResponseModel = caxTonBeneficiariesResponseModels.get(position);

        // A null field appears as empty text, because TextView.setText treats null as an empty
        // string.
        holder.tvBeneficiaresName.setText(caxTonBeneficiariesResponseModel.name);
        holder.tvAccountNumber.setText(caxTonBeneficiariesResponseModel.account_number);
        holder.tvSortCode.setText(caxTonBeneficiariesResponseModel.sortCode);


        // Each bind sets new listeners that replace the ones a recycled holder had, so a click
        // never reports an earlier row's model. The position is the one captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (recyclerViewItemClickListener != null) {
                recyclerViewItemClickListener.onItemClick(position, caxTonBeneficiariesResponseModel, Constants.ITEM_CLICKED);
            }
        });


        // The edit, delete and transfer buttons differ only in the action string they send with
        // the same position and model.
        holder.tvEdit.setOnClickListener(v -> {
            if (recyclerViewItemClickListener != null) {
                recyclerViewItemClickListener.onItemClick(position, caxTonBeneficiariesResponseModel, "edit_clicked");
            }
        });

        holder.tvDelete.setOnClickListener(v -> {
            if (recyclerViewItemClickListener != null) {
                recyclerViewItemClickListener.onItemClick(position, caxTonBeneficiariesResponseModel, "delete_clicked");
            }
        });

        holder.tvTransfer.setOnClickListener(v -> {
            if (recyclerViewItemClickListener != null) {
                recyclerViewItemClickListener.onItemClick(position, caxTonBeneficiariesResponseModel, "transfer_clicked");
            }
        });
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if a null list was supplied.
        return caxTonBeneficiariesResponseModels.size();
    }

    /**
     * Holds the three text fields and the three action buttons of one beneficiary row.
     */
    public static class CaxTonTransactioListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvBeneficiaresName, tvAccountNumber, tvSortCode, tvEdit, tvDelete, tvTransfer;

        public CaxTonTransactioListViewHolder(@NonNull View itemView) {
            super(itemView);

            tvDelete = itemView.findViewById(R.id.tvDelete);
            tvEdit = itemView.findViewById(R.id.tvEdit);
            tvTransfer = itemView.findViewById(R.id.tvTransfer);
            tvSortCode = itemView.findViewById(R.id.tvSortCode);
            tvBeneficiaresName = itemView.findViewById(R.id.tvBeneficiaresName);
            tvAccountNumber = itemView.findViewById(R.id.tvAccountNumber);
        }
    }
}
