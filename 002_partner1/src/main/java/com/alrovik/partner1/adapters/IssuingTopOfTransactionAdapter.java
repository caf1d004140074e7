/*
 * Shows top-up transactions as rows of the item_caxton_transaction layout, turning each record's
 * created time (in seconds) into a date and its amount, divided by 100, into a pound string.
 * notifyList swaps the whole list, held by reference, and redraws every row. Tapping a row redraws
 * all rows and then passes the position and model to the optional listener.
 */
package com.alrovik.partner1.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;
import com.alrovik.partner1.models.IssuingTopUpModel;

import java.util.ArrayList;

/**
 * Lists top-up transactions, one row each; every amount is shown in green, with a leading "+"
 * unless it is negative, and status and category views are always hidden.
 */
public class IssuingTopOfTransactionAdapter extends RecyclerView.Adapter<IssuingTopOfTransactionAdapter.CaxTonTransactioListViewHolder> {
    /**
     * Held by reference, not copied. getItemCount calls size() on it, so it must not be null.
     */
    private ArrayList<IssuingTopUpModel> caxTonTransactionListModels;
    private RecyclerViewItemClickListener recyclerViewItemClickListener;
    private boolean isFromPendingTrans = false;
    private boolean isFromUbsidiWallet = false;

    public IssuingTopOfTransactionAdapter(ArrayList<IssuingTopUpModel> caxTonCardListModels, RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.caxTonTransactionListModels = caxTonCardListModels;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    /**
     * Only this constructor sets isFromPendingTrans; the two-argument one leaves it false.
     */
    public IssuingTopOfTransactionAdapter(ArrayList<IssuingTopUpModel> caxTonCardListModels,boolean isFromPendingTrans, RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.isFromPendingTrans = isFromPendingTrans;
        this.caxTonTransactionListModels = caxTonCardListModels;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    /**
     * Replaces the list reference and redraws every row, since notifyDataSetChanged gives no
     * per-item change information.
     */
    public void notifyList(ArrayList<IssuingTopUpModel> caxTonCardListModels) {
        this.caxTonTransactionListModels = caxTonCardListModels;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CaxTonTransactioListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params resolve against it.
        return new CaxTonTransactioListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_caxton_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CaxTonTransactioListViewHolder holder, int position) {
        String amount = "", date = "", particulars = "";
        final IssuingTopUpModel caxTonTransactionListModel = caxTonTransactionListModels.get(position);
        Log.e("transactionchyeck" , "check "  + new Gson().toJson(caxTonTransactionListModel));
        // The status views are hidden on every bind, so no recycled holder ever shows them.
        holder.tvStatus.setVisibility(View.GONE);
        holder.imgStatus.setVisibility(View.GONE);
        holder.tvAmount.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.green));

        particulars = caxTonTransactionListModel.description;
        // Appending "000" to the text multiplies the seconds value by 1000 to get milliseconds,
        // e.g. "1700000000" becomes 1700000000000.
        date = CommonFunctions.formatMiliToDesireFormat(Long.parseLong(caxTonTransactionListModel.created + "000"), "dd MMM, hh:mm a");
        // A zero amount leaves the amount string empty, so tvAmount is cleared below.
        if (caxTonTransactionListModel.amount!=null && Float.parseFloat(caxTonTransactionListModel.amount)!=0){
            // Example: "-1250" is below zero; stripping "-" leaves 1250, and 1250 / 100 = 12.5 is
            // passed to MyApp.df.format with "-£" in front. "1250" takes the else branch and
            // becomes "£" plus the same formatted 12.5.
            if (Float.parseFloat(caxTonTransactionListModel.amount)<0){
                amount = "-"+ "£" +MyApp.df.format( Float.parseFloat((caxTonTransactionListModel.amount).replace("-","")) / 100);
            }else {
                amount = "£" +MyApp.df.format( Float.parseFloat((caxTonTransactionListModel.amount).replace("-","")) / 100);
            }
        }
        // Only a non-empty string gets a sign prefix; otherwise the text is reset so a recycled
        // row loses its old amount.
        if(!Validators.isNullOrEmpty(amount)){
            // A negative amount keeps its own sign alone, e.g. "-£12.50".
            holder.tvAmount.setText(amount.startsWith("-") ? amount : "+"+amount);
        } else {
            holder.tvAmount.setText("");
        }

        holder.tvDate.setText(date);
        holder.tvCategory.setVisibility(View.GONE);
        holder.tvDescription.setText(particulars);
        // position and the model are captured at bind time. The full redraw runs before the
        // listener is called.
        holder.itemView.setOnClickListener(v -> {
            notifyDataSetChanged();
            if (recyclerViewItemClickListener != null) {
                recyclerViewItemClickListener.onItemClick(position, caxTonTransactionListModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return caxTonTransactionListModels.size();
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding only sets their
     * contents.
     */
    public static class CaxTonTransactioListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDate, tvAmount, tvDescription, tvCategory, tvStatus;
        private ImageView imgStatus;

        public CaxTonTransactioListViewHolder(@NonNull View itemView) {
            super(itemView);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvCategory = itemView.findViewById(R.id.tvCategory);
        }
    }
}
