/*
 * Shows wallet models as radio buttons, with each wallet's balance next to it when
 * isFromLoadWallet is true. The adapter keeps no selection of its own: each model's isShowPassword
 * field serves as its checked flag. A radio toggle and a tap on the balance both change that field
 * and then report the position and model to the listener. getList gives back the same list, so the
 * caller can see which models are flagged. The adapter never unchecks other rows, so any
 * single-choice rule belongs to the listener.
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
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;
import com.alrovik.partner1.models.WalletListModel;

import java.util.ArrayList;

public class CaxTonSelectWalletListAdapter extends RecyclerView.Adapter<CaxTonSelectWalletListAdapter.CaxTonCardListViewHolder> {
    private ArrayList<WalletListModel> walletListModels;
    private RecyclerViewItemClickListener recyclerViewItemClickListener;
    private boolean isFromLoadWallet;

    /**
     * Returns the adapter's own list instance, so flags changed by clicks are visible through it.
     */
    public ArrayList<WalletListModel> getList() {
        return walletListModels;
    }

    public void notifyList(ArrayList<WalletListModel> walletListModels) {
        this.walletListModels = walletListModels;
        notifyDataSetChanged();
    }

    public CaxTonSelectWalletListAdapter(boolean isFromLoadWallet, ArrayList<WalletListModel> walletListModels, RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.isFromLoadWallet = isFromLoadWallet;
        this.walletListModels = walletListModels;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    @NonNull
    public CaxTonSelectWalletListAdapter.CaxTonCardListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CaxTonSelectWalletListAdapter.CaxTonCardListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_caxton_wallet_list, parent, false));
    }

    @Override
    public void onBindViewHolder(CaxTonCardListViewHolder holder, int position) {
        final WalletListModel walletListModel = walletListModels.get(position);

        holder.rdWalletName.setText((walletListModel.name));

        // setChecked can fire the change listener this recycled holder kept from an earlier bind.
        // That listener requires isPressed, so this programmatic call does not change any model.
        holder.rdWalletName.setChecked(walletListModel.isShowPassword);

        holder.rdWalletName.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only a user press is reported. When the listener is null, the radio still changes on
            // screen, but the model's flag is left unchanged.
            if (recyclerViewItemClickListener != null && buttonView.isPressed()) {
                walletListModel.isShowPassword = isChecked;
                recyclerViewItemClickListener.onItemClick(position, walletListModel);
            }
        });

        holder.txt_available_balance_value.setOnClickListener(v -> {
            if (recyclerViewItemClickListener != null) {
                // A tap on the balance flips the flag without touching the radio. The radio shows
                // the new value only after the row is rebound.
                walletListModel.isShowPassword = !walletListModel.isShowPassword;
                recyclerViewItemClickListener.onItemClick(position, walletListModel);
            }
        });

        // The balance appears only in load-wallet mode. Otherwise it is hidden but its click
        // listener stays set.
        if (isFromLoadWallet) {
            // An empty balance clears the previous text from a recycled row.
            if (!Validators.isNullOrEmpty(walletListModel.balance)) {
                holder.txt_available_balance_value.setText(walletListModel.balance);
            } else {
                holder.txt_available_balance_value.setText("");
            }
            holder.txt_available_balance_value.setVisibility(View.VISIBLE);
        } else {
            holder.txt_available_balance_value.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if a null list was supplied.
        return walletListModels.size();
    }

    /**
     * Holds the radio button and the balance text for one wallet row.
     */
    public static class CaxTonCardListViewHolder extends RecyclerView.ViewHolder {
        private RadioButton rdWalletName;
        private TextView txt_available_balance_value;

        public CaxTonCardListViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_available_balance_value = itemView.findViewById(R.id.txt_available_balance_value);
            rdWalletName = itemView.findViewById(R.id.rdWalletName);
        }
    }
}
