/*
 * Edits a list of auto-discount offers in a RecyclerView, one card per offer. Each card shows the
 * order value, the percentage, the delivery, collection and dine-in flags, a date range and a
 * swipe-to-delete action. Binding writes back into each Offer: the restaurant id, the normal flag
 * and the normalized dates. Later checkbox and date-picker changes go straight into the same
 * object. Taps on the percentage card, the order-value card and delete go to the three listeners
 * with the position and the offer, and delete also removes the offer from the list itself.
 */
package com.alrovik.partner1.adapters;

import android.app.DatePickerDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;
import com.alrovik.partner1.models.Offer;
import com.alrovik.partner1.utils.SwipeRevealLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class AutoDiscountAdapter extends RecyclerView.Adapter<AutoDiscountAdapter.OfferViewHolder> {
    private ArrayList<Offer> offers;
    private RecyclerViewItemClickListener offValueClickListener;
    private RecyclerViewItemClickListener orderValueClickListener;
    private RecyclerViewItemClickListener removeClickListener;
    /**
     * Read once, when the adapter is built, from the logged-in restaurant in preferences; every
     * bound offer is stamped with this value.
     */
    String resId = MyApp.getInstance().getMyPreferences().getLoggedInRestaurant().id;

    /**
     * The list is kept by reference, so removals made by the delete action show in the caller's
     * list too. Any of the listeners may be null, since each call is checked first.
     */
    public AutoDiscountAdapter(ArrayList<Offer> offers, RecyclerViewItemClickListener offValueClickListener,
                               RecyclerViewItemClickListener orderValueClickListener, RecyclerViewItemClickListener remoewClickListener) {
        this.offers = offers;
        this.offValueClickListener = offValueClickListener;
        this.orderValueClickListener = orderValueClickListener;
        this.removeClickListener = remoewClickListener;
    }

    @NonNull
    @Override
    public OfferViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OfferViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_autodiscount, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OfferViewHolder holder, int position) {

        final int position1 = position;
        final Offer offers1 = offers.get(position1);
        // Binding changes the model, so an offer carries these values once it has been shown, even
        // if it was never edited.
        offers1.resid = resId;
        offers1.normal = "Y";
        holder.tvOrderValue.setText(MyApp.getInstance().getCurrencySymbol() + MyApp.df.format(offers1.normal_price) + "");
        holder.tvOffer.setText(offers1.normal_percentage + "%");
        // Labels are 1-based and follow list order, so after a delete the full refresh renumbers
        // the remaining cards.
        holder.tvOfferNumber.setText("Offer " + (position1 + 1));
        Calendar fromCalendar = Calendar.getInstance();
        Calendar toCalendar = Calendar.getInstance();
        // With no start date the range defaults to today through six days later, a seven-day span
        // counting both ends. offer_to is parsed only when offer_from is set, so an offer that has
        // a start must also carry an end.
        if (!Validators.isNullOrEmpty(offers1.offer_from)) {
            fromCalendar.setTime(CommonFunctions.convertStringDateToDate(offers1.offer_from, "yyyy-MM-dd"));
            toCalendar.setTime(CommonFunctions.convertStringDateToDate(offers1.offer_to, "yyyy-MM-dd"));
        } else {
            toCalendar.add(Calendar.DATE, 6);
        }

        // The resolved range is written back in yyyy-MM-dd form, so the next bind of this offer
        // parses it instead of computing the default again. The holder's initial date strings are
        // always replaced here.
        holder.fromDate = CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd");
        holder.toDate = CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd");
        offers1.offer_from = holder.fromDate;
        offers1.offer_to = holder.toDate;

        holder.tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
        holder.tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));


        holder.cbDelivery.setOnCheckedChangeListener(null);
        holder.cbCollection.setOnCheckedChangeListener(null);
        holder.cbDinein.setOnCheckedChangeListener(null);
        holder.cbDelivery.setChecked(offers1.delivery_type);
        holder.cbCollection.setChecked(offers1.pickup_type);
        holder.cbDinein.setChecked(offers1.dinein_type);

        // The lambda captures the bound position and the offer. The callee gets the same Offer
        // instance held in the list, so any edits it makes apply to the list entry.
        holder.cvOfferPercentage.setOnClickListener(view -> {
            if (offValueClickListener != null) {
                offValueClickListener.onItemClick(position1, offers1);
            }
        });

        holder.cvOrderValue.setOnClickListener(view -> {
            if (orderValueClickListener != null) {
                orderValueClickListener.onItemClick(position1, offers1);
            }
        });

        // Listeners are set after setChecked so that binding does not fire them; a recycled
        // holder's old listeners are cleared before setChecked runs on the next bind.
        holder.cbDelivery.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                offers1.delivery_type = true;
            } else {
                offers1.delivery_type = false;
            }
        });

        holder.cbDinein.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                offers1.dinein_type = true;
            } else {
                offers1.dinein_type = false;
            }
        });

        holder.cbCollection.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                offers1.pickup_type = true;
            } else {
                offers1.pickup_type = false;
            }
        });

        // Order matters here. The offer is marked inactive and passed to the remove listener
        // before it leaves the list. notifyDataSetChanged then rebinds every row, so the positions
        // captured by other rows' lambdas are refreshed.
        holder.llDelete.setOnClickListener(v -> {
            holder.swipeRevealLayout.close(true);
            offers1.status = false;
            if (removeClickListener != null) {
                removeClickListener.onItemClick(position1, offers1);
            }
            offers.remove(position1);
            notifyDataSetChanged();
        });

        holder.llFromDate.setOnClickListener(v -> {
            // fromCalendar and toCalendar are locals shared by both pickers of this row. Choosing
            // a start moves the lower bound used by the end picker, and choosing an end moves the
            // start picker's upper bound.
            DatePickerDialog dialog = new DatePickerDialog(holder.itemView.getContext(), (datePicker, year, month, dayOfMonth) -> {
                holder.fromDay = dayOfMonth;
                holder.fromMonth = month;
                holder.fromYear = year;
                // DatePicker months are 0-based, hence month + 1; month 0 with day 5 gives a
                // string ending in -01-05.
                holder.fromDate = year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", dayOfMonth);
                fromCalendar.set(year, month, dayOfMonth);
                holder.tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                offers1.offer_from = CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd");
            }, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DATE));
            dialog.show();
            // Binding always sets holder.toDate, so the start picker is capped at the current end
            // date each time it opens.
            if (!Validators.isNullOrEmpty(holder.toDate)) {
                dialog.getDatePicker().setMaxDate(toCalendar.getTimeInMillis());
            }
        });

        holder.llToDate.setOnClickListener(v -> {
            DatePickerDialog dialog = new DatePickerDialog(holder.itemView.getContext(), (datePicker, year, month, dayOfMonth) -> {

                holder.toDay = dayOfMonth;
                holder.toMonth = month;
                holder.toYear = year;
                holder.toDate = year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", dayOfMonth);
                toCalendar.set(year, month, dayOfMonth);
                holder.tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                offers1.offer_to = CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd");
            }, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DATE));
            dialog.show();
            // Likewise, the end picker cannot go earlier than the chosen start date.
            if (!Validators.isNullOrEmpty(holder.fromDate)) {
                dialog.getDatePicker().setMinDate(fromCalendar.getTimeInMillis());
            }
        });

    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    /**
     * The day, month and year ints hold the last picker selection. The date strings hold the bound
     * range and are replaced on every bind.
     */
    protected static class OfferViewHolder extends RecyclerView.ViewHolder {
        int fromDay, fromMonth, fromYear,
                toDay, toMonth, toYear;
        CheckBox cbDelivery, cbCollection, cbDinein;
        MaterialCardView cvOrderValue;
        TextView tvOrderValue;
        MaterialCardView cvOfferPercentage;
        TextView tvEditOffer;
        TextView tvEditOrderValue;
        TextView tvOffer;
        LinearLayout llDelete;
        private String fromDate = "2019-06-01";
        private String toDate = "2020-12-31";
        private TextView tvToDate;
        private TextView tvFromDate;
        private RelativeLayout llToDate;
        private RelativeLayout llFromDate;
        TextView tvOfferNumber;
        SwipeRevealLayout swipeRevealLayout;

        public OfferViewHolder(@NonNull View itemView) {
            super(itemView);

            tvOfferNumber = itemView.findViewById(R.id.tvOfferNumber);
            swipeRevealLayout = itemView.findViewById(R.id.swipeRevealLayout);
            tvOffer = itemView.findViewById(R.id.tvOfferPercentage);
            tvOrderValue = itemView.findViewById(R.id.tvOrderValue);
            cbCollection = itemView.findViewById(R.id.cbCollection);
            cbDelivery = itemView.findViewById(R.id.cbDelivery);
            cbDinein = itemView.findViewById(R.id.cbDinein);
            cvOfferPercentage = itemView.findViewById(R.id.cvOfferPercentage);
            cvOrderValue = itemView.findViewById(R.id.cvOrderValue);
            tvToDate = itemView.findViewById(R.id.tvToDate);
            tvFromDate = itemView.findViewById(R.id.tvFromDate);
            llToDate = itemView.findViewById(R.id.llToDate);
            llFromDate = itemView.findViewById(R.id.llFromDate);
            llDelete = itemView.findViewById(R.id.llDelete);

        }
    }
}
