/*
 * Shows issuing cards as rows with the holder's name, a masked card number and, in the all-cards
 * layout, the expiry. Taps on the row, the get-PIN view and the block view are forwarded to
 * separate optional listeners along with the row's position and model. The isFromAllCard flag,
 * fixed at construction, selects both the inflated layout and whether the expiry is filled in.
 * notifyList swaps in a new list and redraws everything.
 */
package com.alrovik.partner1.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.R;
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;
import com.alrovik.partner1.models.IssuingCardListModel;

import java.util.ArrayList;

public class IssuingCardListAdapter extends RecyclerView.Adapter<IssuingCardListAdapter.CaxTonCardListViewHolder> {

    private ArrayList<IssuingCardListModel> issuingCardListModels;
    private RecyclerViewItemClickListener recyclerViewItemClickListener;

    private RecyclerViewItemClickListener getPinItemClickListener;
    private RecyclerViewItemClickListener blockCardItemClickListener;
    private RecyclerViewItemClickListener activeInActiveClickListener;
    private RecyclerViewItemClickListener viewItemClickListener;
    /**
     * True selects item_caxton_card_view and fills the expiry. False selects item_caxton_card and
     * leaves tvCardExpiry untouched.
     */
    private boolean isFromAllCard;

    /**
     * Replaces the list reference, so the adapter then reads the caller's new list directly.
     */
    public void notifyList(ArrayList<IssuingCardListModel> issuingCardListModels) {
        this.issuingCardListModels = issuingCardListModels;
        notifyDataSetChanged();
    }

    public IssuingCardListAdapter(boolean isFromAllCard, ArrayList<IssuingCardListModel> issuingCardListModels, RecyclerViewItemClickListener recyclerViewItemClickListener,
                                  RecyclerViewItemClickListener getPinItemClickListener,
                                  RecyclerViewItemClickListener blockCardItemClickListener,
                                  RecyclerViewItemClickListener activeInActiveClickListener,
                                  RecyclerViewItemClickListener viewItemClickListener
                                  ) {
        this.isFromAllCard = isFromAllCard;
        this.issuingCardListModels = issuingCardListModels;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
        this.getPinItemClickListener = getPinItemClickListener;
        this.blockCardItemClickListener = blockCardItemClickListener;
        this.activeInActiveClickListener = activeInActiveClickListener;
        this.viewItemClickListener = viewItemClickListener;
    }

    @NonNull
    @Override
    public CaxTonCardListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout depends only on isFromAllCard, so every row in one adapter uses the same
        // layout.
        return new CaxTonCardListViewHolder(LayoutInflater.from(parent.getContext()).inflate(isFromAllCard ? R.layout.item_caxton_card_view : R.layout.item_caxton_card, parent, false));
    }

    @Override
    public void onBindViewHolder(CaxTonCardListViewHolder holder, final int position) {
        final IssuingCardListModel caxTonCardListModel = issuingCardListModels.get(position);
        Log.e("caxTonCardListModel", "caxTonCardListModelv " + caxTonCardListModel.brand);

        // Requires issuingCardHolderModel to be non-null. A null holder model throws
        // NullPointerException during binding.
        holder.tvCardName.setText(caxTonCardListModel.issuingCardHolderModel.name);
        // card_number is expected to hold only the trailing digits. For example, "4242" is shown
        // as "XXXX-4242".
        holder.tvCardNumber.setText("XXXX-" + caxTonCardListModel.card_number);
        if (isFromAllCard) {
            // Expiry is written as month, then "/", then year, exactly as stored, with no zero
            // padding.
            holder.tvCardExpiry.setText(   caxTonCardListModel.exp_month+"/"+caxTonCardListModel.exp_year);
        }


        // The block listener gets the bind-time position, the same as the row click.
        holder.tvBlock.setOnClickListener(view -> {
            if (blockCardItemClickListener != null) {
                blockCardItemClickListener.onItemClick(position,caxTonCardListModel);
            }
        });

        // All three action views are hidden on every bind, so their click listeners stay attached
        // but cannot be reached while hidden.
        holder.tvActiveInActive.setVisibility(View.GONE);
        holder.tvBlock.setVisibility(View.GONE);
        holder.tvGetPin.setVisibility(View.GONE);

        if (caxTonCardListModel.type != null && caxTonCardListModel.type.equalsIgnoreCase("physical")) {
            holder.tvGetPin.setVisibility(View.GONE);

        }
        holder.tvGetPin.setOnClickListener(view -> {
            if (getPinItemClickListener != null) {
                getPinItemClickListener.onItemClick(position,caxTonCardListModel);
            }
        });

        // The click sets a listener on the row, calls notifyDataSetChanged first, then
        // passes the bind-time position to the listener.
        holder.itemView.setOnClickListener(view -> {
            notifyDataSetChanged();
            if (recyclerViewItemClickListener != null) {
                recyclerViewItemClickListener.onItemClick(position,caxTonCardListModel);
            }
        });

    }

    /**
     * Returns the first two characters, or the whole string when it is shorter. For example,
     * "Visa" gives "Vi" and "V" gives "V". A null argument throws NullPointerException.
     */
    public String firstTwo(String str) {
        return str.length() >= 2 ? str.substring(0, 2) : str;
    }

    @Override
    public int getItemCount() {
        return issuingCardListModels.size();
    }

    /**
     * The views are found by id. tvBlock is bound to R.id.tvBlock1.
     */
    public static class CaxTonCardListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCardName, tvCardNumber,tvCardExpiry,
                tvGetPin,tvActiveInActive,tvBlock;
        private ImageView imgMore;


        public CaxTonCardListViewHolder(View itemView) {
            super(itemView);
            imgMore = itemView.findViewById(R.id.imgMore);
            tvActiveInActive = itemView.findViewById(R.id.tvActiveInActive);
            tvBlock = itemView.findViewById(R.id.tvBlock1);
            tvCardExpiry = itemView.findViewById(R.id.tvCardExpiry);
            tvGetPin = itemView.findViewById(R.id.tvGetPin);
            tvCardName = itemView.findViewById(R.id.tvCardName);
            tvCardNumber = itemView.findViewById(R.id.tvCardNumber);
        }
    }
}
