/*
 * Lists delivery fee tiers, each row showing a fee with the currency symbol and a distance in
 * miles, and reports taps on the fee and miles cards to two separate listeners. A swipe-revealed
 * delete action removes the row from the adapter's list directly and rebinds all rows.
 */
package com.alrovik.partner1.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;
import com.alrovik.partner1.models.DeliveryFee;
import com.alrovik.partner1.utils.SwipeRevealLayout;

import java.util.ArrayList;

public class DeliveryFeesAdapter extends RecyclerView.Adapter<DeliveryFeesAdapter.DeliveryFeeViewHolder> {

    /**
     * Held by reference, so deletions made here are visible to whoever passed the list in.
     */
    private ArrayList<DeliveryFee> deliveryFees;
    private RecyclerViewItemClickListener milesClickListener;
    private RecyclerViewItemClickListener feesClickListener;

    public DeliveryFeesAdapter(ArrayList<DeliveryFee> deliveryFees, RecyclerViewItemClickListener milesClickListener,
                               RecyclerViewItemClickListener feesClickListener) {
        this.deliveryFees = deliveryFees;
        this.milesClickListener = milesClickListener;
        this.feesClickListener = feesClickListener;
    }

    @Override
    public DeliveryFeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeliveryFeeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_fees, parent, false));
    }

    @Override
    public void onBindViewHolder(DeliveryFeeViewHolder deliveryFeeViewHolder, @SuppressLint("RecyclerView") int position) {
        DeliveryFee deliveryFee = deliveryFees.get(position);
        // A non-empty delivery_charge string is shown through getDelivery_charge formatted by
        // MyApp.df; otherwise the fee shows as the symbol followed by "0.00".
        if (!Validators.isNullOrEmpty(deliveryFee.delivery_charge))
            deliveryFeeViewHolder.tvDeliveryFee.setText(MyApp.getInstance().getCurrencySymbol() + MyApp.df.format(deliveryFee.getDelivery_charge()));
        else
            deliveryFeeViewHolder.tvDeliveryFee.setText(MyApp.getInstance().getCurrencySymbol() + "0.00");
        // A blank miles value shows as "0 miles"; a value of "5" shows as "5 miles".
        deliveryFeeViewHolder.tvMiles.setText((Validators.isNullOrEmpty(deliveryFee.delivery_miles) ? "0" : deliveryFee.delivery_miles) + " miles");
        // Miles and fee cards report to different listeners, each skipped when null, so a screen
        // can wire only one of them.
        deliveryFeeViewHolder.cvDeliveryMiles.setOnClickListener(view -> {
            if (milesClickListener != null) {
                milesClickListener.onItemClick(position, deliveryFee);
            }
        });
        deliveryFeeViewHolder.cvDeliveryFee.setOnClickListener(view -> {
            if (feesClickListener != null) {
                feesClickListener.onItemClick(position, deliveryFee);
            }
        });
        deliveryFeeViewHolder.llDelete.setOnClickListener(view -> {
            // The row is removed from the list itself with no listener call, then
            // notifyDataSetChanged rebinds every row so later items shift up one position.
            this.deliveryFees.remove(position);
            notifyDataSetChanged();
            // Closing this holder's swipe layout keeps it from showing the delete action already
            // revealed when it is reused for another row.
            deliveryFeeViewHolder.swipeRevealLayout.close(true);
        });
    }

    @Override
    public int getItemCount() {
        return deliveryFees.size();
    }

    protected static class DeliveryFeeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llDelete;
        SwipeRevealLayout swipeRevealLayout;
        TextView tvDeliveryFeeNumber;
        TextView tvDeliveryFee;
        TextView tvEditDeliveryFee;
        TextView tvMiles;
        MaterialCardView cvDeliveryFee;
        MaterialCardView cvDeliveryMiles;

        public DeliveryFeeViewHolder(View itemView) {
            super(itemView);
            llDelete = itemView.findViewById(R.id.llDelete);
            swipeRevealLayout = itemView.findViewById(R.id.swipeRevealLayout);
            tvDeliveryFeeNumber = itemView.findViewById(R.id.tvDeliveryFeeNumber);
            tvDeliveryFee = itemView.findViewById(R.id.tvDeliveryFee);
            tvEditDeliveryFee = itemView.findViewById(R.id.tvEditDeliveryFee);
            // The tvMiles field maps to the tvDeliveryMiles view id.
            tvMiles = itemView.findViewById(R.id.tvDeliveryMiles);
            cvDeliveryFee = itemView.findViewById(R.id.cvDeliveryFee);
            cvDeliveryMiles = itemView.findViewById(R.id.cvDeliveryMiles);
        }
    }
}
