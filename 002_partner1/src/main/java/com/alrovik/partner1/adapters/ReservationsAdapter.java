/*
 * Shows reservations in a RecyclerView where reservation rows and status-title header rows share
 * one Object list, and it also supplies the pinned header for StickHeaderItemDecoration. Each
 * item's class picks a layout id, and that id is also the view type, so onCreateViewHolder and
 * onBindViewHolder branch on the same value. A reservation row takes its card colours and chip
 * label from its status text. Its clicks go to four optional listeners, each with the row position
 * and the Reservation. For the pinned header, the decoration asks for the nearest header at or
 * above a position and binds its title the same way the list row does.
 */
package com.alrovik.partner1.adapters;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.StickHeaderItemDecoration;
import com.alrovik.partner1.interfaces.RecyclerItemViewClickListener;
import com.alrovik.partner1.models.OrderStatusIndicatorHeader;
import com.alrovik.partner1.models.Reservation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ReservationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickHeaderItemDecoration.StickyHeaderInterface {
    /**
     * Holds Reservation and OrderStatusIndicatorHeader objects. Anything that is not a Reservation
     * is treated as a header and cast to OrderStatusIndicatorHeader when bound, so no other type
     * may be put here. The caller's list is kept by reference.
     */
    private ArrayList<Object> ordersList;
    private Activity activity;
    /**
     * Any of these may be null, because each click handler checks for null before calling.
     */
    private RecyclerItemViewClickListener itemViewClickListener, itemAcceptClickListener, itemCancelClickListener, printClickListener;
    Calendar todayCalendar = Calendar.getInstance();
    Date todayDate = new Date();

    /**
     * The FragmentActivity is stored as the Activity that resolves colours and drawables during
     * binding.
     */
    public ReservationsAdapter(FragmentActivity orders, ArrayList<Object> ordersList, RecyclerItemViewClickListener itemViewClickListener, RecyclerItemViewClickListener itemAcceptClickListener, RecyclerItemViewClickListener itemCancelClickListener, RecyclerItemViewClickListener printClickListener) {
        todayCalendar.add(Calendar.DATE, -1);
        this.ordersList = ordersList;
        this.activity = orders;
        this.itemViewClickListener = itemViewClickListener;
        this.itemAcceptClickListener = itemAcceptClickListener;
        this.itemCancelClickListener = itemCancelClickListener;
        this.printClickListener = printClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The returned layout resource id serves as the view type: item_order_list for a
        // Reservation and item_orders_status_indicator for every other object.
        if (ordersList.get(position) instanceof Reservation) {
            return R.layout.item_order_list;
        } else {
            return R.layout.item_orders_status_indicator;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Because the view type is the layout id, it is inflated directly. With attachToRoot
        // false, RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.item_order_list) {
            return new OrderViewHolder(view);
        } else {
            return new OrderStatusHeaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,final  int position) {
        if (getItemViewType(position) == R.layout.item_orders_status_indicator) {
            OrderStatusHeaderViewHolder headerViewHolder = (OrderStatusHeaderViewHolder) holder;
            // The cast depends on every non-Reservation item being an OrderStatusIndicatorHeader.
            OrderStatusIndicatorHeader orderStatusLabel = (OrderStatusIndicatorHeader) ordersList.get(position);
            headerViewHolder.tvTitle.setText(orderStatusLabel.title);
        }
        if (getItemViewType(position) == R.layout.item_order_list) {
            OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
            final Reservation reservation = (Reservation) ordersList.get(position);
            String label;
            // Maps the status to the chip label, ignoring case. Pending gives Accept, cancelled or
            // cancel give Cancelled, approved gives Completed (for example "APPROVED"), and any
            // other value gives View. The status must not be null, since equalsIgnoreCase is
            // called on it.
            if (reservation.status.equalsIgnoreCase("pending"))
                label = "Accept";
            else if (reservation.status.equalsIgnoreCase("cancelled") || reservation.status.equalsIgnoreCase("cancel"))
                label = "Cancelled";
            else if (reservation.status.equalsIgnoreCase("approved"))
                label = "Completed";
            else
                label = "View";

            // Both branches set the same views, so a reused holder never keeps the colours of the
            // row it showed before. Pending rows get a green card with white text and a white
            // print icon. All others get a grey card with light-black text and a black icon.
            if (reservation.status.equalsIgnoreCase("pending")) {
                orderViewHolder.cvOrder.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.orders_card_bg_green));
                orderViewHolder.tvOrderStatus.setTextColor(activity.getResources().getColor(R.color.white));
                orderViewHolder.tvView.setTextColor(activity.getResources().getColor(R.color.white));
                orderViewHolder.tvCustomerName.setTextColor(activity.getResources().getColor(R.color.white));
                orderViewHolder.tvAddress.setTextColor(activity.getResources().getColor(R.color.white));
                orderViewHolder.tvTime.setTextColor(activity.getResources().getColor(R.color.white));
                orderViewHolder.tvReservationId.setTextColor(activity.getResources().getColor(R.color.white));
                orderViewHolder.ivPrint.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.white)));
            } else {
                orderViewHolder.cvOrder.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.orders_card_bg_grey));
                orderViewHolder.tvOrderStatus.setTextColor(activity.getResources().getColor(R.color.light_black));
                orderViewHolder.tvView.setTextColor(activity.getResources().getColor(R.color.light_black));
                orderViewHolder.tvCustomerName.setTextColor(activity.getResources().getColor(R.color.light_black));
                orderViewHolder.tvAddress.setTextColor(activity.getResources().getColor(R.color.light_black));
                orderViewHolder.tvTime.setTextColor(activity.getResources().getColor(R.color.light_black));
                orderViewHolder.tvReservationId.setTextColor(activity.getResources().getColor(R.color.light_black));
                orderViewHolder.ivPrint.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.black)));
            }
            // These are made visible and underlined on every bind, whichever row the holder showed
            // last.
            orderViewHolder.ivPrint.setVisibility(View.VISIBLE);
            orderViewHolder.tvView.setVisibility(View.VISIBLE);
            orderViewHolder.tvView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

            // The chip style follows the label. Completed and Cancelled chips are disabled and
            // show a done or close icon in green or orange on grey. Accept and View chips are
            // enabled, with white text on green and the icon hidden.
            if (label.equalsIgnoreCase("completed")) {
                orderViewHolder.chip.setEnabled(false);
                orderViewHolder.chip.setCloseIconVisible(true);
                orderViewHolder.chip.setCloseIcon(ContextCompat.getDrawable(activity, R.drawable.ic_baseline_green_done_24));
                orderViewHolder.chip.setCloseIconTint(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.chip_green_color)));
                orderViewHolder.chip.setTextColor(activity.getResources().getColor(R.color.chip_green_color));
                orderViewHolder.chip.setChipBackgroundColor(ContextCompat.getColorStateList(activity, R.color.orders_card_bg_grey));
            } else if (label.equalsIgnoreCase("cancelled")) {
                orderViewHolder.chip.setEnabled(false);
                orderViewHolder.chip.setCloseIconVisible(true);
                orderViewHolder.chip.setCloseIcon(ContextCompat.getDrawable(activity, R.drawable.ic_baseline_close_24));
                orderViewHolder.chip.setCloseIconTint(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.chip_orange_color)));
                orderViewHolder.chip.setTextColor(activity.getResources().getColor(R.color.chip_orange_color));
                orderViewHolder.chip.setChipBackgroundColor(ContextCompat.getColorStateList(activity, R.color.orders_card_bg_grey));
            } else {
                orderViewHolder.chip.setEnabled(true);
                orderViewHolder.chip.setCloseIconVisible(false);
                orderViewHolder.chip.setTextColor(activity.getResources().getColor(R.color.white));
                orderViewHolder.chip.setChipBackgroundColor(ContextCompat.getColorStateList(activity, R.color.chip_green_color));
            }



            // The status view shows the guest count, so guest_count 3 gives "3 guests". The
            // address view shows the booking phone.
            orderViewHolder.tvOrderStatus.setText(reservation.guest_count + " guests");
            orderViewHolder.tvCustomerName.setText(reservation.customer_name);
            orderViewHolder.tvAddress.setText(reservation.booking_phone);

            // booking_date is parsed with the yyyy-MM-dd pattern and rewritten as dd MMM yyyy,
            // then " at " and the raw booking_time are appended.
            orderViewHolder.tvTime.setText(CommonFunctions.formatUnknownDateTime(reservation.booking_date, "yyyy-MM-dd", "dd MMM yyyy") +" at "+ reservation.booking_time );

            // Copy of the label that the chip click lambda below captures.
            String finalLabel = label;
            orderViewHolder.chip.setText(label);

            // Both the view link and the whole card report a view click. The position passed on is
            // the one captured at this bind.
            orderViewHolder.tvView.setOnClickListener(v -> {
                if (itemViewClickListener != null)
                    itemViewClickListener.onItemClick(v, position, reservation);
            });

            orderViewHolder.cvOrder.setOnClickListener(v -> {
                if (itemViewClickListener != null)
                    itemViewClickListener.onItemClick(v, position, reservation);
            });

                // The print icon reports its click to the print listener with the same position
                // and reservation.
                orderViewHolder.ivPrint.setOnClickListener(v -> {
                    if (printClickListener != null)
                        printClickListener.onItemClick(v, position, reservation);
                });


            // The chip acts by its label: when it reads Accept, the accept listener gets the
            // click. Completed and Cancelled chips are disabled, so they receive no clicks.
            orderViewHolder.chip.setOnClickListener(v -> {
                if (finalLabel.equalsIgnoreCase("accept")) {
                    if (itemAcceptClickListener != null)
                        itemAcceptClickListener.onItemClick(v, position, reservation);
                }
                if (finalLabel.equalsIgnoreCase("cancel")) {
                    if (itemCancelClickListener != null)
                        itemCancelClickListener.onItemClick(v, position, reservation);
                }
            });

            // This replaces the text of the name view with booking_id, so the row shows the
            // booking id there, and the separate id view is hidden.
            orderViewHolder.tvCustomerName.setText(reservation.booking_id);
            orderViewHolder.tvReservationId.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        // The count includes header rows as well as reservations.
        return ordersList.size();
    }

    /**
     * Walks back from itemPosition to the nearest header, checking the position itself first. For
     * the list [header, res, res, header, res], position 4 gives 3 and position 2 gives 0. If no
     * header is found down to index 0, it returns 0.
     */
    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        int headerPosition = 0;
        do {
            if (this.isHeader(itemPosition)) {
                headerPosition = itemPosition;
                break;
            }
            itemPosition -= 1;
        } while (itemPosition >= 0);
        return headerPosition;
    }

    /**
     * The pinned header reuses the layout of the in-list header rows, whatever the position.
     */
    @Override
    public int getHeaderLayout(int headerPosition) {
        //Set header layout resource id
        return R.layout.item_orders_status_indicator;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        //Bind Header data here
        TextView tvTitle = header.findViewById(R.id.tvTitle);
        // headerPosition must point at an OrderStatusIndicatorHeader, as found by
        // getHeaderPositionForItem. The title is set the same way as in onBindViewHolder.
        OrderStatusIndicatorHeader orderStatusLabel = (OrderStatusIndicatorHeader) ordersList.get(headerPosition);
        tvTitle.setText(orderStatusLabel.title);
    }

    @Override
    public boolean isHeader(int itemPosition) {
        // An item counts as a header exactly when it is not a Reservation, via getItemViewType.
        return getItemViewType(itemPosition) == R.layout.item_orders_status_indicator;
    }

    /**
     * Looks up the reservation row views once per holder. tvCustomerName is the view with id
     * tvName, and tvReservationId is the view with id tvOrderId.
     */
    protected static class OrderViewHolder extends RecyclerView.ViewHolder {
        private MaterialCardView cvOrder;
        private TextView tvOrderStatus, tvCustomerName, tvAddress, tvTime, tvReservationId;
        private AppCompatImageView ivPrint;
        private Chip chip;
        private TextView tvView;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            cvOrder = itemView.findViewById(R.id.cvOrder);
            tvOrderStatus = itemView.findViewById(R.id.tvOrderStatus);
            tvCustomerName = itemView.findViewById(R.id.tvName);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvTime = itemView.findViewById(R.id.tvTime);
            ivPrint = itemView.findViewById(R.id.ivPrint);
            chip = itemView.findViewById(R.id.Chip);
            tvView = itemView.findViewById(R.id.tvView);
            tvReservationId = itemView.findViewById(R.id.tvOrderId);
        }
    }

    /**
     * Holds only the title text of an in-list header row.
     */
    protected static class OrderStatusHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;

        public OrderStatusHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }
}
