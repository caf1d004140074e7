/*
 * Shows card models in one of two row layouts, chosen by isFromAllCard: item_caxton_card_view when
 * it is true and item_caxton_card otherwise. The same flag decides whether an expiry is written
 * into the row. Each row gets three click paths: the row itself, a get-PIN button and a block
 * button. Each path has its own listener of the same interface, and any of them may be null. The
 * block button's label follows card_state. notifyList replaces the list and rebinds every row.
 */
package com.alrovik.partner1.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.R;
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;
import com.alrovik.partner1.models.CaxTonCardListModel;

import java.util.ArrayList;

public class CaxTonCardListAdapter extends RecyclerView.Adapter<CaxTonCardListAdapter.CaxTonCardListViewHolder> {
    private ArrayList<CaxTonCardListModel> caxTonCardListModels;
    /**
     * All three listeners share one type, so the view that was tapped decides which one fires.
     */
    private RecyclerViewItemClickListener recyclerViewItemClickListener,getPinItemClickListener,blockCardItemClickListener;
    /**
     * Set only in the constructor. It fixes the layout and the expiry step for every row of this
     * adapter.
     */
    private boolean isFromAllCard;

    public void notifyList(ArrayList<CaxTonCardListModel> caxTonCardListModels) {
        this.caxTonCardListModels = caxTonCardListModels;
        notifyDataSetChanged();
    }

    public CaxTonCardListAdapter(boolean isFromAllCard,ArrayList<CaxTonCardListModel> caxTonCardListModels, RecyclerViewItemClickListener recyclerViewItemClickListener, RecyclerViewItemClickListener getPinItemClickListener, RecyclerViewItemClickListener blockCardItemClickListener) {
        this.isFromAllCard = isFromAllCard;
        this.caxTonCardListModels = caxTonCardListModels;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
        this.getPinItemClickListener = getPinItemClickListener;
        this.blockCardItemClickListener = blockCardItemClickListener;
    }

    @Override
    @NonNull
    public CaxTonCardListAdapter.CaxTonCardListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The flag belongs to the whole adapter, so every viewType gets the same layout.
        return new CaxTonCardListViewHolder(LayoutInflater.from(parent.getContext()).inflate((isFromAllCard ? R.layout.item_caxton_card_view : R.layout.item_caxton_card), parent, false));
    }

    @Override
    public void onBindViewHolder(CaxTonCardListViewHolder holder, int position) {
        final CaxTonCardListModel caxTonCardListModel = caxTonCardListModels.get(position);

        holder.tvCardName.setText((caxTonCardListModel.card_holder_name));
        // Only the "XXXX-" prefix is added. card_number is shown exactly as stored, so "1234"
        // appears as "XXXX-1234".
        holder.tvCardNumber.setText(("XXXX-" + caxTonCardListModel.card_number));

        if (isFromAllCard) {
            // A trimmed expiry of exactly four characters is split into two halves with a slash,
            // so "1234" becomes "12/34". Any other length is shown trimmed, and a null expiry is
            // shown as empty.
            if (caxTonCardListModel.expiry != null && caxTonCardListModel.expiry.trim().length() == 4) {
                String firstElement = (firstTwo(caxTonCardListModel.expiry.trim()));
                // The length here is always 4, so Math.max never changes the index and the
                // substring starts at index 2.
                String lastElement = caxTonCardListModel.expiry.trim().substring(Math.max(caxTonCardListModel.expiry.trim().length() - 2, 0));

                holder.tvCardExpiry.setText((firstElement + "/" + lastElement));
            } else {
                holder.tvCardExpiry.setText((caxTonCardListModel.expiry != null ? caxTonCardListModel.expiry.trim() : ""));
            }
        }

        // card_state must not be null, and the comparison ignores case. For any state other than
        // Active or Blocked, this bind does not set the block label.
        if (caxTonCardListModel.card_state.equalsIgnoreCase("Active")) {
            holder.tvBlock.setText("Freeze");
        } else if (caxTonCardListModel.card_state.equalsIgnoreCase("Blocked")) {
            holder.tvBlock.setText("UNBLOCK");
        }


        // Both button listeners capture this bind's position and model, and they replace the
        // listeners that a recycled holder had.
        holder.tvBlock.setOnClickListener(v -> {
            if (blockCardItemClickListener != null) {
                blockCardItemClickListener.onItemClick(position, caxTonCardListModel);
            }
        });

        holder.tvGetPin.setOnClickListener(v -> {
            if (getPinItemClickListener != null) {
                getPinItemClickListener.onItemClick(position, caxTonCardListModel);
            }
        });

        holder.itemView.setOnClickListener(v -> {
            // Rebinds all rows before the row listener is told about the click.
            notifyDataSetChanged();
            if (recyclerViewItemClickListener != null) {
                recyclerViewItemClickListener.onItemClick(position, caxTonCardListModel);
            }
        });
    }

    /**
     * Returns the first two characters, or the whole string when it is shorter, so "1" stays "1".
     * A null argument throws NullPointerException.
     */
    public String firstTwo(String str) {
        return str.length() >= 2 ? str.substring(0, 2) : str;
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if a null list was supplied.
        return caxTonCardListModels.size();
    }

    /**
     * tvCardExpiry is written only when isFromAllCard is true.
     */
    public static class CaxTonCardListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCardName, tvCardNumber, tvCardExpiry;
        private TextView tvBlock, tvGetPin;

        public CaxTonCardListViewHolder(@NonNull View itemView) {
            super(itemView);

            tvBlock = itemView.findViewById(R.id.tvBlock);
            tvCardExpiry = itemView.findViewById(R.id.tvCardExpiry);
            tvGetPin = itemView.findViewById(R.id.tvGetPin);
            tvCardName = itemView.findViewById(R.id.tvCardName);
            tvCardNumber = itemView.findViewById(R.id.tvCardNumber);
        }
    }
}
