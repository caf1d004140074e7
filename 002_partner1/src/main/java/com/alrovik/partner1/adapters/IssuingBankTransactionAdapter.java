/*
 * Lists card authorization records as rows showing a status label and icon, a signed pound amount,
 * a date and the merchant name. For each row, onBindViewHolder works out the status first, from
 * the model's status field, its dispute data and the JSON in request_history. It then builds the
 * amount text from either request_history or the model's own amount, depending on whether the
 * record is reversed. Taps are forwarded to the optional RecyclerViewItemClickListener along with
 * the bound model. notifyList swaps in a new list and redraws everything.
 */
package com.alrovik.partner1.adapters;

import android.annotation.SuppressLint;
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
import com.alrovik.partner1.models.IssuingAuthorizationModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IssuingBankTransactionAdapter extends RecyclerView.Adapter<IssuingBankTransactionAdapter.CaxTonTransactioListViewHolder> {

    /**
     * Held by reference from the constructor or from notifyList. getItemCount reads its size
     * directly.
     */
    private ArrayList<IssuingAuthorizationModel> caxTonTransactionListModels;
    private RecyclerViewItemClickListener recyclerViewItemClickListener;
    /**
     * Set only by the three-argument constructor. Nothing in this adapter's binding reads it.
     */
    private boolean isFromPendingTrans=false;
    private boolean isFromUbsidiWallet=false;

    /**
     * Replaces the whole list and redraws every row. There is no per-item diffing.
     */
    public void notifyList(ArrayList<IssuingAuthorizationModel> caxTonCardListModels) {
        caxTonTransactionListModels = caxTonCardListModels;
        notifyDataSetChanged();
    }

    public IssuingBankTransactionAdapter(ArrayList<IssuingAuthorizationModel> caxTonCardListModels, RecyclerViewItemClickListener recyclerViewItemClickListener) {
        caxTonTransactionListModels = caxTonCardListModels;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }
    public IssuingBankTransactionAdapter(ArrayList<IssuingAuthorizationModel> caxTonCardListModels,
                                         boolean isFromPendingTrans,
                                         RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.isFromPendingTrans = isFromPendingTrans;
        caxTonTransactionListModels = caxTonCardListModels;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @NonNull
    @Override
    public CaxTonTransactioListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CaxTonTransactioListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_caxton_transaction, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(CaxTonTransactioListViewHolder holder, final int position) {
        final IssuingAuthorizationModel caxTonTransactionListModel = caxTonTransactionListModels.get(position);
        // Logs the full model as JSON through Gson on every bind, at error level.
        Log.e("transactionchyeck", "check " + new Gson().toJson(caxTonTransactionListModel));

        boolean isDisputed;
        // A row counts as disputed only when a transaction object exists and its dispute value is
        // non-empty.
        if (caxTonTransactionListModel.transaction == null || Validators.isNullOrEmpty(caxTonTransactionListModel.transaction.dispute))
            isDisputed = false;
        else
            isDisputed = true;


        // The status "reversed", matched case-insensitively, takes priority over the dispute and
        // approval checks and is shown as refunded.
        if (!Validators.isNullOrEmpty(caxTonTransactionListModel.status) && caxTonTransactionListModel.status.equalsIgnoreCase("reversed")) {
            holder.tvStatus.setText(R.string.refunded);
            holder.tvStatus.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.toolbar_red));
            holder.imgStatus.setImageTintList(null);
            holder.imgStatus.setImageResource(R.drawable.ic_declined);
        } else {
            try {
                // If request_history is null or not valid JSON, the exception is caught below and
                // the status views keep whatever the recycled holder last showed.
                JSONObject jsonObject = new JSONObject(caxTonTransactionListModel.request_history);
                if (isDisputed) {
                    holder.tvStatus.setText(R.string.disputed);
                    holder.tvStatus.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.holo_blue_light));
                    holder.imgStatus.setImageTintList(ContextCompat.getColorStateList(holder.itemView.getContext(), R.color.holo_blue_light));
                    holder.imgStatus.setImageResource(R.drawable.baseline_featured_play_list_24);
                } else if (jsonObject.has("approved") && jsonObject.getBoolean("approved")) {
                    holder.tvStatus.setText(R.string.approved);
                    holder.tvAmount.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.chip_green_color, null));
                    holder.tvStatus.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.green));
                    holder.imgStatus.setImageTintList(ContextCompat.getColorStateList(holder.itemView.getContext(), R.color.green));
                    holder.imgStatus.setImageResource(R.drawable.ic_approved);
                } else {
                    holder.tvAmount.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.red_, null));
                    holder.imgStatus.setImageResource(R.drawable.ic_declined);
                    holder.tvStatus.setText(R.string.declined);
                    holder.imgStatus.setImageTintList(null);
                    holder.tvStatus.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.toolbar_red));
                    // Only the declined branch clears tvStatus's compound drawables.
                    holder.tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
        }


        String tvTransTitle = caxTonTransactionListModel.merchant_name;
        // created holds seconds, and appending "000" turns it into milliseconds. For example,
        // 1700000000 becomes 1700000000000. A non-numeric value throws NumberFormatException,
        // which is not caught here.
        String tvTransDate = CommonFunctions.formatMiliToDesireFormat(Long.parseLong(caxTonTransactionListModel.created + "000"), "dd MMM, hh:mm a");

        String amountstr = "";
        // Reversed rows take their amount from request_history's "amount" field, not from the
        // model's own amount field.
        if (!Validators.isNullOrEmpty(caxTonTransactionListModel.status) && caxTonTransactionListModel.status.equalsIgnoreCase("reversed")) {
            if (!Validators.isNullOrEmpty(caxTonTransactionListModel.request_history)) {
                try {
                    JSONObject jsonObject = new JSONObject(caxTonTransactionListModel.request_history);
                    if (jsonObject.has("amount")) {
                        String amount = jsonObject.getString("amount");
                        // Amounts are in minor units. The sign is stripped, the value is divided
                        // by 100 and formatted with MyApp.df, and a "-" is put back in front of
                        // "£" for negatives. For example, "-1250" becomes -£ followed by the
                        // formatting of 12.5.
                        if (!Validators.isNullOrEmpty(amount) && Float.parseFloat(amount) != 0) {
                            if (Float.parseFloat(amount) < 0)
                                amountstr = "-£" + MyApp.df.format(Float.parseFloat(amount.replace("-", "")) / 100);
                            else
                                amountstr = "£" + MyApp.df.format(Float.parseFloat(amount.replace("-", "")) / 100);
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error here is rethrown unchecked, unlike the status block above,
                    // which only prints it.
                    throw new RuntimeException(e);
                }
            }
        } else {
            // A null or zero amount leaves amountstr empty. A non-numeric amount throws
            // NumberFormatException out of this method.
            if (caxTonTransactionListModel.amount != null && Float.parseFloat(caxTonTransactionListModel.amount) != 0) {
                if (Float.parseFloat(caxTonTransactionListModel.amount) < 0) {
                    amountstr = "-£" + MyApp.df.format(Float.parseFloat(caxTonTransactionListModel.amount.replace("-", "")) / 100);
                } else {
                    amountstr = "£" + MyApp.df.format(Float.parseFloat(caxTonTransactionListModel.amount.replace("-", "")) / 100);
                }
            }
        }
        // An empty amountstr, from a zero, missing or unparsed amount, is shown as "£0.00".
        if (!Validators.isNullOrEmpty(amountstr))
            holder.tvAmount.setText(amountstr);
        else
            holder.tvAmount.setText("£0.00");
        holder.tvDate.setText(tvTransDate);
        holder.tvCategory.setVisibility(View.GONE);
        String discription = tvTransTitle;

        holder.tvDescription.setText(discription);

        // The listener is set on the row and captures the bind-time position, which goes
        // stale if items move without a rebind.
        holder.itemView.setOnClickListener(view -> {
            // Every row is redrawn before the listener runs.
            notifyDataSetChanged();
            if (recyclerViewItemClickListener != null)
                recyclerViewItemClickListener.onItemClick(position, caxTonTransactionListModel);
        });
    }


    @Override
    public int getItemCount() {
        return caxTonTransactionListModels.size();
    }

    /**
     * Looks up the row's views once per inflated layout. tvCategory is found here only so that
     * binding can hide it.
     */
    public static class CaxTonTransactioListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDate, tvStatus, tvAmount, tvDescription, tvCategory;
        private ImageView imgStatus;

        public CaxTonTransactioListViewHolder(View itemView) {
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
