/*
 * Lists merchant businesses for a single choice made with radio buttons. The choice is held as
 * selectedMerchantBusinessId, which is public, so callers can read or preset it. Each bind checks
 * the radio whose business id matches it, ignoring case, which keeps the choice right across
 * recycling. A row tap stores the id, redraws all rows, flips the radio buttons at once, and then
 * calls the listener.
 */
package com.alrovik.partner1.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.R;
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;
import com.alrovik.partner1.models.MerchantBusinesses;

import java.util.ArrayList;

public class MerchantBusinessSelectionAdapter extends RecyclerView.Adapter<MerchantBusinessSelectionAdapter.MerchantRestaurantViewHolder> {
    /**
     * An empty string means no choice yet. It must stay non-null, since bind calls
     * equalsIgnoreCase on it.
     */
    public String selectedMerchantBusinessId = "";
    /**
     * The radio button checked by the last tap; it is unchecked directly on the next tap so the
     * old row clears before the redraw.
     */
    private RadioButton checkedRadioButton;
    private ArrayList<MerchantBusinesses> merchantRestaurants;
    private RecyclerViewItemClickListener recyclerViewItemClickListener;

    public MerchantBusinessSelectionAdapter(ArrayList<MerchantBusinesses> merchantRestaurants, RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.merchantRestaurants = merchantRestaurants;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @NonNull
    @Override
    public MerchantRestaurantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MerchantRestaurantViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_merchant_restaurants, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MerchantRestaurantViewHolder holder, int position) {
        MerchantBusinesses merchantRestaurant = merchantRestaurants.get(position);
        // The checked state comes from the stored id on every bind, not from the radio's own
        // state, because holders are reused.
        holder.rbMerchantRestaurant.setChecked(selectedMerchantBusinessId.equalsIgnoreCase(merchantRestaurant.id));
        holder.tvMerchantRestaurant.setText(merchantRestaurant.name);
        holder.itemView.setOnClickListener(view -> {
            selectedMerchantBusinessId = merchantRestaurant.id;
            // The redraw runs later, so the radio buttons are also set by hand for instant
            // feedback; the rebind then applies the same state from the id.
            notifyDataSetChanged();
            if (checkedRadioButton != null) {
                checkedRadioButton.setChecked(false);
            }
            checkedRadioButton = holder.rbMerchantRestaurant;
            holder.rbMerchantRestaurant.setChecked(true);
            if (recyclerViewItemClickListener != null) {
                // position is the one captured at bind time.
                recyclerViewItemClickListener.onItemClick(position, merchantRestaurant);
            }
        });
    }

    @Override
    public int getItemCount() {
        return merchantRestaurants.size();
    }

    protected static class MerchantRestaurantViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMerchantRestaurant;
        private RadioButton rbMerchantRestaurant;

        public MerchantRestaurantViewHolder(@NonNull View itemView) {
            super(itemView);
            tvMerchantRestaurant = itemView.findViewById(R.id.tvMerchantRestaurant);
            rbMerchantRestaurant = itemView.findViewById(R.id.rbMerchantRestaurant);
        }
    }
}
