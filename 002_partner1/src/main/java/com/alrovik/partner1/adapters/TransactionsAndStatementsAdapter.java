package com.alrovik.partner1.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;
import com.alrovik.partner1.models.PaymentLink;

import java.util.ArrayList;

/**
 * Lists payment links: phone, amount, status and date, with a button that hands the link to the
 * listener (resend it, or show its QR code again when the list holds QR links).
 */
public class TransactionsAndStatementsAdapter extends RecyclerView.Adapter<TransactionsAndStatementsAdapter.ItemViewHolder> {

    private final boolean isQrCode;
    private final Activity activity;
    private final ArrayList<Object> items;
    private final RecyclerViewItemClickListener itemClickListener;

    public TransactionsAndStatementsAdapter(Activity activity, ArrayList<Object> items, RecyclerViewItemClickListener itemClickListener) {
        this(false, activity, items, itemClickListener);
    }

    public TransactionsAndStatementsAdapter(boolean isQrCode, Activity activity, ArrayList<Object> items, RecyclerViewItemClickListener itemClickListener) {
        this.isQrCode = isQrCode;
        this.activity = activity;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_payment_link, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        PaymentLink link = (PaymentLink) items.get(position);
        holder.tvPhone.setText(isQrCode ? link.name : link.phone);
        holder.tvAmount.setText(MyApp.getInstance().getCurrencySymbol() + MyApp.df.format(link.amount));
        holder.tvStatus.setText(link.status);
        holder.tvDate.setText(link.created);
        holder.btnResend.setText(isQrCode ? R.string.pay_show_qr_code : R.string.pay_resend);
        holder.btnResend.setVisibility(itemClickListener == null ? View.GONE : View.VISIBLE);
        holder.btnResend.setOnClickListener(v -> itemClickListener.onItemClick(holder.getAdapterPosition(), link));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvPhone;
        private final TextView tvAmount;
        private final TextView tvStatus;
        private final TextView tvDate;
        private final MaterialButton btnResend;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvPhone = itemView.findViewById(R.id.tvPhone);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvDate = itemView.findViewById(R.id.tvDate);
            btnResend = itemView.findViewById(R.id.btnResend);
        }
    }
}
