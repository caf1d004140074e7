/*
 * Binds WalletListModel rows that show the name, the wallet id, and either the balance or a masked
 * text, with an eye icon matching that state. One RecyclerViewItemClickListener gets both kinds of
 * tap: a row tap passes the wallet, and an eye tap passes the position with a null item, so the
 * listener tells them apart by the null. Nothing here changes isShowPassword. The listener has to
 * change it and refresh the row before the eye has any effect. notifyList swaps in a new list and
 * redraws every row.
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
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;
import com.alrovik.partner1.models.WalletListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The business's wallets. Tapping a row reports the wallet; tapping the eye reports the position
 * with a null item, and the listener decides whether the balance (isShowPassword) is shown.
 */
public class CaxTonWalletListAdapter extends RecyclerView.Adapter<CaxTonWalletListAdapter.CaxTonWalletListViewHolder> {
    /**
     * Not final because notifyList replaces it; getList hands back this same reference, so edits
     * made through it appear at the next bind.
     */
    private ArrayList<WalletListModel> walletListModels;
    private final RecyclerViewItemClickListener recyclerViewItemClickListener;

    public CaxTonWalletListAdapter(ArrayList<WalletListModel> walletListModels, RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.walletListModels = walletListModels;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    public List<WalletListModel> getList() {
        return walletListModels;
    }

    public void notifyList(ArrayList<WalletListModel> walletListModels) {
        this.walletListModels = walletListModels;
        // Old and new lists are not compared, so every row is rebound.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CaxTonWalletListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CaxTonWalletListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_caxton_wallet_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CaxTonWalletListViewHolder holder, int position) {
        WalletListModel walletListModel = walletListModels.get(position);
        holder.tvWalletName.setText(walletListModel.name);
        holder.tvWalletId.setText(walletListModel.wallet_id);
        // The shown text and the icon on the next line both follow the same flag, so they always
        // agree; when hidden, the text comes from the R.string.xxxxx resource.
        holder.tvWalletAmount.setText(walletListModel.isShowPassword ? walletListModel.balance : holder.itemView.getContext().getString(R.string.xxxxx));
        holder.imgWallet.setImageResource(walletListModel.isShowPassword ? R.mipmap.ic_show_password : R.mipmap.ic_hide_password);
        // getAdapterPosition is read at click time rather than captured at bind, so the index
        // stays right after inserts or moves; it is -1 (NO_POSITION) while the row is being
        // removed.
        holder.imgWallet.setOnClickListener(v -> recyclerViewItemClickListener.onItemClick(holder.getAdapterPosition(), null));
        // Passes the model captured at bind; each rebind replaces this listener, so it is always
        // the wallet the row shows.
        holder.itemView.setOnClickListener(v -> recyclerViewItemClickListener.onItemClick(holder.getAdapterPosition(), walletListModel));
    }

    @Override
    public int getItemCount() {
        return walletListModels.size();
    }

    public static class CaxTonWalletListViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvWalletName, tvWalletId, tvWalletAmount;
        private final ImageView imgWallet;

        public CaxTonWalletListViewHolder(@NonNull View itemView) {
            super(itemView);
            tvWalletName = itemView.findViewById(R.id.tvWalletName);
            tvWalletId = itemView.findViewById(R.id.tvWalletId);
            tvWalletAmount = itemView.findViewById(R.id.tvWalletAmount);
            imgWallet = itemView.findViewById(R.id.imgWallet);
        }
    }
}
