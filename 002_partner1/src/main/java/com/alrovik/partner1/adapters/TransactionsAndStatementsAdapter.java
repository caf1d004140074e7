/*
 * Holds a mixed list of Objects and picks each row's layout by the item's class: Header,
 * MerchantStatement, PaymentLink, and anything else as a TransactionModel. The layout resource id
 * doubles as the view type, so onCreateViewHolder inflates it directly and the holder stores
 * nothing. It also implements the sticky-header interface. The decoration asks for the nearest
 * Header at or above a position and fills it with the same bindHeaderData used for inline header
 * rows. When no Header precedes a position, 0 is returned and cast to Header, so the list must
 * start with a Header.
 */
package com.alrovik.partner1.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.StickHeaderItemDecoration;
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;
import com.alrovik.partner1.models.Header;
import com.alrovik.partner1.models.MerchantStatement;
import com.alrovik.partner1.models.PaymentLink;
import com.alrovik.partner1.models.TransactionModel;

import java.util.ArrayList;

/**
 * A list grouped under Header rows (pinned while their group scrolls): payment transactions, or
 * statements with View (itemClickListener) and Download (downloadClickListener); or payment links:
 * phone, amount, status and date, with a button that hands the link to the listener (resend it,
 * or show its QR code again when the list holds QR links).
 */
public class TransactionsAndStatementsAdapter extends RecyclerView.Adapter<TransactionsAndStatementsAdapter.ViewHolder>
        implements StickHeaderItemDecoration.StickyHeaderInterface {
    private Activity activity;
    private ArrayList<Object> objects;
    private RecyclerViewItemClickListener itemClickListener;
    /**
     * Only the four-argument constructor sets it; statement lists must be built with that one,
     * because Download calls this listener.
     */
    private RecyclerViewItemClickListener downloadClickListener;
    /**
     * Set only by the boolean-first constructor and false otherwise. When true, payment-link rows
     * show the name and a show-QR-code button instead of the phone and resend.
     */
    private boolean isQrCode;

    public TransactionsAndStatementsAdapter(Activity activity, ArrayList<Object> objects, RecyclerViewItemClickListener itemClickListener) {
        this(activity, objects, itemClickListener, null);
    }

    /**
     * Delegates with a null download listener and then sets the QR flag, so this form suits
     * payment links rather than statements.
     */
    public TransactionsAndStatementsAdapter(boolean isQrCode, Activity activity, ArrayList<Object> objects, RecyclerViewItemClickListener itemClickListener) {
        this(activity, objects, itemClickListener, null);
        this.isQrCode = isQrCode;
    }

    public TransactionsAndStatementsAdapter(Activity activity, ArrayList<Object> objects, RecyclerViewItemClickListener itemClickListener,
                                            RecyclerViewItemClickListener downloadClickListener) {
        this.activity = activity;
        this.objects = objects;
        this.itemClickListener = itemClickListener;
        this.downloadClickListener = downloadClickListener;
    }

    /**
     * Returns a layout id as the view type; ids are distinct per layout, so RecyclerView keeps a
     * separate recycle pool for each row kind.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = objects.get(position);
        if (item instanceof Header) return R.layout.item_statement_month_header;
        if (item instanceof MerchantStatement) return R.layout.item_statment_list;
        if (item instanceof PaymentLink) return R.layout.item_payment_link;
        // Anything not matched above falls through to the transaction row, and onBindViewHolder
        // casts it to TransactionModel.
        return R.layout.item_recent_transactions;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout id from getItemViewType, so the right layout is inflated without
        // a switch.
        return new ViewHolder(LayoutInflater.from(activity).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Object item = objects.get(position);
        if (item instanceof Header) {
            // Inline header rows use the sticky-header binder, so pinned and scrolling headers
            // look the same.
            bindHeaderData(holder.itemView, position);
        } else if (item instanceof MerchantStatement) {
            MerchantStatement statement = (MerchantStatement) item;
            ((TextView) holder.itemView.findViewById(R.id.tvDateRange)).setText(
                    CommonFunctions.formatUnknownDateTime(statement.from_date, "yyyy-MM-dd", "dd/MM/yyyy") + " - "
                            + CommonFunctions.formatUnknownDateTime(statement.to_date, "yyyy-MM-dd", "dd/MM/yyyy"));
            ((TextView) holder.itemView.findViewById(R.id.tvAmount)).setText(MyApp.getInstance().getCurrencySymbol() + MyApp.df.format(statement.net_total));
            // The statement is captured at bind, so View and Download always act on the statement
            // the row shows, while the position passed is the one from bind time.
            holder.itemView.findViewById(R.id.tvView).setOnClickListener(v -> itemClickListener.onItemClick(position, statement));
            holder.itemView.findViewById(R.id.tvDownload).setOnClickListener(v -> downloadClickListener.onItemClick(position, statement));
        } else if (item instanceof PaymentLink) {
            PaymentLink link = (PaymentLink) item;
            ((TextView) holder.itemView.findViewById(R.id.tvPhone)).setText(isQrCode ? link.name : link.phone);
            ((TextView) holder.itemView.findViewById(R.id.tvAmount)).setText(MyApp.getInstance().getCurrencySymbol() + MyApp.df.format(link.amount));
            ((TextView) holder.itemView.findViewById(R.id.tvStatus)).setText(link.status);
            ((TextView) holder.itemView.findViewById(R.id.tvDate)).setText(link.created);
            TextView btnResend = holder.itemView.findViewById(R.id.btnResend);
            btnResend.setText(isQrCode ? R.string.pay_show_qr_code : R.string.pay_resend);
            // With no listener the button is hidden, so a list built without one offers no resend
            // or QR action.
            btnResend.setVisibility(itemClickListener == null ? View.GONE : View.VISIBLE);
            // Unlike the statement and transaction rows, this reads the position at click time.
            btnResend.setOnClickListener(v -> itemClickListener.onItemClick(holder.getAdapterPosition(), link));
        } else {
            // Shares the recent-transactions filler, which works because this row uses the same
            // layout ids.
            RecentTransactionsAdapter.bind(holder.itemView, (TransactionModel) item);
            holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(position, item));
        }
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Walks upward from the item itself. E.g. with [Header, T, T, Header, T], position 2 gives
        // 0, position 4 gives 3, and a header position returns itself.
        for (int position = itemPosition; position >= 0; position--) {
            if (isHeader(position)) return position;
        }
        // Reached only when no Header is at or above the item; the decoration then treats item 0
        // as the header.
        return 0;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        // Every sticky header uses the month-header layout, the same one getItemViewType gives
        // Header rows.
        return R.layout.item_statement_month_header;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        ((TextView) header.findViewById(R.id.tvTitle)).setText(((Header) objects.get(headerPosition)).title);
    }

    @Override
    public boolean isHeader(int itemPosition) {
        // Positions at or past the end return false instead of throwing; negative positions are
        // not checked.
        return itemPosition < objects.size() && objects.get(itemPosition) instanceof Header;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
