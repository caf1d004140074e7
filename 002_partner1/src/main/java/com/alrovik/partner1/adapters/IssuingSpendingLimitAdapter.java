/*
 * Lists spending limits as rows showing an amount in the app's currency, an interval label and a
 * "more" button. Each bind turns the stored minor-unit amount into display text using MyApp's
 * currency symbol and shared formatter. It maps the interval through
 * CommonFunctions.getSpendingLimitText. Taps on the "more" image hand the row's position and model
 * to the click listener passed in at construction.
 */
package com.alrovik.partner1.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;
import com.alrovik.partner1.models.IssuingSpendingLimitModel;

import java.util.ArrayList;

public class IssuingSpendingLimitAdapter extends RecyclerView.Adapter<IssuingSpendingLimitAdapter.CaxTonCardListViewHolder> {

    /**
     * Held by reference. getItemCount and onBindViewHolder read it directly.
     */
    private ArrayList<IssuingSpendingLimitModel> issuingSpendingLimitModels;
    private RecyclerViewItemClickListener recyclerViewItemClickListener;

    /**
     * Replaces the whole list and redraws every row.
     */
    public void notifyList(ArrayList<IssuingSpendingLimitModel> issuingCardListModels) {
        this.issuingSpendingLimitModels = issuingCardListModels;
        notifyDataSetChanged();
    }

    public IssuingSpendingLimitAdapter(ArrayList<IssuingSpendingLimitModel> issuingSpendingLimitModels,
                                       RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.issuingSpendingLimitModels = issuingSpendingLimitModels;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @NonNull
    @Override
    public CaxTonCardListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CaxTonCardListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_issuing_spending, parent, false));
    }

    @Override
    public void onBindViewHolder(CaxTonCardListViewHolder holder, final int position) {
        final IssuingSpendingLimitModel issuingSpendingLimitModel = issuingSpendingLimitModels.get(position);

        // An empty amount clears tvAmountValue, so a recycled holder does not keep the previous
        // row's text.
        if (!Validators.isNullOrEmpty(issuingSpendingLimitModel.amount)) {
            // The amount is stored in minor units and divided by 100 before formatting. For
            // example, "5000" becomes 50.0, which is then shown with currencySymbol and MyApp.df.
            // A non-numeric value throws NumberFormatException.
            float amountDoubleValue = Float.parseFloat(issuingSpendingLimitModel.amount) / 100;
            holder.tvAmountValue.setText(MyApp.getInstance().currencySymbol + MyApp.df.format(amountDoubleValue));
        } else {
            holder.tvAmountValue.setText("");
        }
        // The interval is always passed through, even when null, and getSpendingLimitText decides
        // the label.
        holder.tvIntervalValue.setText(CommonFunctions.getSpendingLimitText(issuingSpendingLimitModel.interval));

        // The listener is called without a null check, so the constructor's listener must be
        // non-null for taps on imgMore.
        holder.imgMore.setOnClickListener(view -> {
            recyclerViewItemClickListener.onItemClick(position, issuingSpendingLimitModel);

        });


    }

    /**
     * Returns at most the first two characters. For example, "weekly" gives "we". A null argument
     * throws NullPointerException.
     */
    public String firstTwo(String str) {
        return str.length() >= 2 ? str.substring(0, 2) : str;
    }

    @Override
    public int getItemCount() {
        return issuingSpendingLimitModels.size();
    }

    public static class CaxTonCardListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAmount,tvInterval, tvAmountValue,tvIntervalValue;
        private ImageView imgMore;


        /**
         * Only the two value views and imgMore are looked up. tvAmount and tvInterval stay null.
         */
        public CaxTonCardListViewHolder(View itemView) {
            super(itemView);
            tvAmountValue = itemView.findViewById(R.id.tvAmountValue);
            tvIntervalValue = itemView.findViewById(R.id.tvIntervalValue);
            imgMore = itemView.findViewById(R.id.imgMore);
        }
    }
}
