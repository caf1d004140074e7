/*
 * Lists card options, each with a name and an image resource, and reports a tapped row to the
 * listener as its position, its CardOptionModel and an empty string. The list can be read back or
 * replaced whole through the two accessors, and each replacement refreshes every row.
 */
package com.alrovik.partner1.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.R;
import com.alrovik.partner1.interfaces.RecyclerItemViewClickListenerName;
import com.alrovik.partner1.models.CardOptionModel;

import java.util.ArrayList;

public class CardOptionAdapter extends RecyclerView.Adapter<CardOptionAdapter.CaxTonTransactioListViewHolder> {


    private ArrayList<CardOptionModel> cardOptionModels;
    private RecyclerItemViewClickListenerName recyclerViewItemClickListener;

    /**
     * The given list is kept by reference; no copy is made.
     */
    public CardOptionAdapter(ArrayList<CardOptionModel> accountTypeModels, RecyclerItemViewClickListenerName recyclerViewItemClickListener) {
        this.cardOptionModels = accountTypeModels;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @NonNull
    @Override
    public CaxTonTransactioListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CaxTonTransactioListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_option,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CaxTonTransactioListViewHolder holder, int position) {
        final CardOptionModel tempModel = cardOptionModels.get(position);

        holder.txtOption.setText(tempModel.name);
        // imgId must be a drawable resource id, since it is passed to setImageResource.
        holder.imgOption.setImageResource(tempModel.imgId);
        // The listener goes on the row itself and uses the bind-time position. The listener
        // must not be null, since it is called without a check.
        holder.itemView.setOnClickListener(view -> {
            recyclerViewItemClickListener.onItemClick(position, tempModel, "");
        });
    }


    @Override
    public int getItemCount() {
        return cardOptionModels.size();
    }

    /**
     * Returns the adapter's own list, so changes made to it show on screen only after a notify
     * call.
     */
    public ArrayList<CardOptionModel> getCardOptionList() {
        return cardOptionModels;
    }

    /**
     * Swaps in the new list reference and redraws all rows; there is no per-item diff.
     */
    public void notifyList(ArrayList<CardOptionModel> cardOptionModels) {
        this.cardOptionModels = cardOptionModels;
        notifyDataSetChanged();
    }

    /**
     * Holds the option's image and label views, looked up once for each inflated row.
     */
    public static class CaxTonTransactioListViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgOption;
        private TextView txtOption;

        public CaxTonTransactioListViewHolder(@NonNull View itemView) {
            super(itemView);
            imgOption = itemView.findViewById(R.id.imgOption);
            txtOption = itemView.findViewById(R.id.txtOption);
        }
    }


}
