/*
 * Renders a mixed list of order cards and status-section headers in a RecyclerView, and answers
 * the sticky-header callbacks of StickHeaderItemDecoration. Each element's runtime class picks its
 * row: a RestaurantOrder gets the order card layout, and anything else is treated as an
 * OrderStatusIndicatorHeader. That layout id also serves as the view type handed to
 * onCreateViewHolder. Binding an order first works out a status label and late and pre-order
 * flags, then uses them to pick colours, chip style and text rows, and forwards taps to up to four
 * caller-supplied listeners. The list is held by reference, so its owner must notify the adapter
 * after changing it.
 */
package com.alrovik.partner1.adapters;

import android.annotation.SuppressLint;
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
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.StickHeaderItemDecoration;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.RecyclerItemViewClickListener;
import com.alrovik.partner1.models.OrderStatusIndicatorHeader;
import com.alrovik.partner1.models.RestaurantOrder;

import java.util.ArrayList;
import java.util.Date;

public class OrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickHeaderItemDecoration.StickyHeaderInterface {
    /**
     * Holds RestaurantOrder and OrderStatusIndicatorHeader entries in display order; adapter
     * positions and sticky-header positions index straight into it.
     */
    private ArrayList<Object> ordersList;
    private Activity activity;
    /**
     * Receives status chip taps; the three listeners below handle the View link and card
     * (viewClickListener), the print icon, and the RTC chip. Any of them may be null, and binding
     * checks before each call.
     */
    private RecyclerItemViewClickListener itemViewClickListener;
    private RecyclerItemViewClickListener viewClickListener;
    private RecyclerItemViewClickListener printClickListener;
    private RecyclerItemViewClickListener rtcClicked;

    public OrdersAdapter(FragmentActivity activity, ArrayList<Object> orderListsByTypes, RecyclerItemViewClickListener itemViewClickListener, RecyclerItemViewClickListener viewClickListener, RecyclerItemViewClickListener printClickListener, RecyclerItemViewClickListener rtcClicked) {
        this.ordersList = orderListsByTypes;
        this.activity = activity;
        this.itemViewClickListener = itemViewClickListener;
        this.viewClickListener = viewClickListener;
        this.printClickListener = printClickListener;
        this.rtcClicked = rtcClicked;
    }
    /**
     * Sets only the chip listener; the other three stay null, so taps on the View link, card,
     * print icon and RTC chip do nothing.
     */
    public OrdersAdapter(FragmentActivity activity, ArrayList<Object> orderListsByTypes, RecyclerItemViewClickListener clickListener) {
        this.ordersList = orderListsByTypes;
        this.activity = activity;
        this.itemViewClickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns layout resource ids as view types. Any element that is not a RestaurantOrder is
        // later cast to OrderStatusIndicatorHeader, so the list must hold only those two types.
        if (ordersList.get(position) instanceof RestaurantOrder)
            return R.layout.item_order_list;
        else
            return R.layout.item_orders_status_indicator;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Inflates the layout named by viewType directly, which works only because getItemViewType
        // returns layout ids.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.item_order_list)
            viewHolder = new OrderViewHolder(view);
        else
            viewHolder = new OrderStatusHeaderViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (getItemViewType(position) == R.layout.item_orders_status_indicator) {
            OrderStatusHeaderViewHolder viewHolder = (OrderStatusHeaderViewHolder) holder;
            OrderStatusIndicatorHeader model = (OrderStatusIndicatorHeader) ordersList.get(position);
            viewHolder.tvTitle.setText(model.title);
        }
        if (getItemViewType(position) == R.layout.item_order_list) {
            OrderViewHolder viewHolder = (OrderViewHolder) holder;
            RestaurantOrder model = (RestaurantOrder) ordersList.get(position);
            boolean isPaid = false;
            boolean isLate = false;
            // Pre-order is checked only when order_type passes Validators.isNullOrEmpty and
            // delivery_date is non-null; otherwise it is false, so dine-in orders are never
            // pre-orders.
            boolean isPreOrder = !Validators.isNullOrEmpty(model.order_type) && model.delivery_date != null ? CommonFunctions.isPreOrderNew(model.delivery_date, model.status) : false;

            // A payment_status of "p" in any case counts as paid; every other value is shown as
            // unpaid.
            if (model.payment_status.equalsIgnoreCase("p")) {
                isPaid = true;
            }
            // Hidden on every bind so a recycled card does not keep the RTC chip from an earlier
            // row; only the pickup branch below shows it again.
            viewHolder.chipRtc.setVisibility(View.GONE);

            // Default chip label; a status matching none of the branches below keeps "View".
            String text = "View";
            if (model.status.equalsIgnoreCase("pending")) {
                text = "View";

            } else if (model.status.equalsIgnoreCase("delivered")) {

                // For delivered orders the label depends on type: no type gives "Served",
                // "delivery" gives "Delivered", and any other type gives "Picked up".
                if (Validators.isNullOrEmpty(model.order_type)) {
                    text = "Served";
                    isLate = false;
                } else if (model.order_type.equalsIgnoreCase("delivery")) {
                    text = "Delivered";
                    isLate = false;
                } else {
                    text = "Picked up";
                    isLate = false;
                }

            } else if (model.status.equalsIgnoreCase("accepted") ||
                    model.status.equalsIgnoreCase("waiting") ||
                    model.status.equalsIgnoreCase("driver accepted")) {

                // For accepted, waiting or driver-accepted orders, dine-in rows read "Ready to
                // serve" and are never late; typed orders get an action label and a lateness
                // check.
                if (Validators.isNullOrEmpty(model.order_type)) {
                    isLate = false;
                    text = "Ready to serve";
                } else {
                    if (model.order_type.equalsIgnoreCase("delivery")) {
                        text = "Mark as delivered";
                    } else {
                        // The RTC chip appears only on non-delivery typed orders, and only when
                        // the logged-in restaurant's RTC value is "yes".
                        if (MyApp.getInstance().getMyPreferences().getLoggedInRestaurant().RTC.equalsIgnoreCase("yes")) {
                            viewHolder.chipRtc.setVisibility(View.VISIBLE);
                        }
                        text = "Mark as picked up";
                    }
                    //check if the order is late
                    Date prep_time = CommonFunctions.convertStringDateToDate(model.preparation, "hh:mm a");
                    // Both times are parsed with only "hh:mm a", so just clock times are compared.
                    // For example, preparation "07:15 PM" at a current time of 07:30 PM makes the
                    // order late, while a preparation time equal to the current minute does not,
                    // because the test is strictly less-than.
                    Date cur_time = CommonFunctions.convertStringDateToDate(CommonFunctions.getCurrentTimeFormatted("hh:mm a"), "hh:mm a");
                    if (prep_time.getTime() < cur_time.getTime()) {
                        isLate = true;
                    }
                }

            } else if (model.status.equalsIgnoreCase("failed")) {
                // Failed orders are labelled "Rejected" and keep isLate false.
                text = "Rejected";
            }

            if (model.status.equalsIgnoreCase("pending")) {
                // Pending cards are orange for pre-orders and green otherwise, with white text.
                // The View link is made INVISIBLE, so it keeps its space in the layout.
                if (isPreOrder)
                    viewHolder.cvOrder.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.orders_card_bg_orange));
                else
                    viewHolder.cvOrder.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.orders_card_bg_green));

                viewHolder.tvOrderStatus.setTextColor(activity.getResources().getColor(R.color.white));
                viewHolder.tvCustomerName.setTextColor(activity.getResources().getColor(R.color.white));
                viewHolder.tvAddress.setTextColor(activity.getResources().getColor(R.color.white));
                viewHolder.tvTime.setTextColor(activity.getResources().getColor(R.color.white));
                viewHolder.tvOrderId.setTextColor(activity.getResources().getColor(R.color.white));
                viewHolder.tvView.setVisibility(View.INVISIBLE);
                viewHolder.ivPrint.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.white)));
            } else {
                // Non-pending cards use the delay colour with white text when late. Otherwise they
                // are grey with light-black text and a black print icon.
                if (isLate) {
                    viewHolder.cvOrder.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.orders_card_bg_delay));
                    viewHolder.tvOrderStatus.setTextColor(activity.getResources().getColor(R.color.white));
                    viewHolder.tvCustomerName.setTextColor(activity.getResources().getColor(R.color.white));
                    viewHolder.tvAddress.setTextColor(activity.getResources().getColor(R.color.white));
                    viewHolder.tvTime.setTextColor(activity.getResources().getColor(R.color.white));
                    viewHolder.tvView.setTextColor(activity.getResources().getColor(R.color.white));
                    viewHolder.tvOrderId.setTextColor(activity.getResources().getColor(R.color.white));
                    viewHolder.ivPrint.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.white)));
                } else {
                    viewHolder.cvOrder.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.orders_card_bg_grey));
                    viewHolder.tvOrderStatus.setTextColor(activity.getResources().getColor(R.color.light_black));
                    viewHolder.tvCustomerName.setTextColor(activity.getResources().getColor(R.color.light_black));
                    viewHolder.tvAddress.setTextColor(activity.getResources().getColor(R.color.light_black));
                    viewHolder.tvTime.setTextColor(activity.getResources().getColor(R.color.light_black));
                    viewHolder.tvView.setTextColor(activity.getResources().getColor(R.color.light_black));
                    viewHolder.tvOrderId.setTextColor(activity.getResources().getColor(R.color.light_black));
                    viewHolder.ivPrint.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.black)));
                }
                // setPaintFlags replaces every paint flag with underline alone.
                viewHolder.tvView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.tvView.setVisibility(View.VISIBLE);
            }

            // The print icon is hidden for pending orders; INVISIBLE keeps its slot so the card
            // layout does not shift.
            if (model.status.equalsIgnoreCase("pending")) {
                viewHolder.ivPrint.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.ivPrint.setVisibility(View.VISIBLE);
            }
            // Delivered and failed chips are disabled and show a done or close icon. Other chips
            // are enabled, and their background prefers pre-order over late over green, so a late
            // pre-order gets the plain orange chip.
            if (model.status.equalsIgnoreCase("delivered")) {
                viewHolder.chip.setEnabled(false);
                viewHolder.chip.setCloseIconVisible(true);
                viewHolder.chip.setCloseIcon(ContextCompat.getDrawable(activity, R.drawable.ic_baseline_green_done_24));
                viewHolder.chip.setCloseIconTint(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.chip_green_color)));
                viewHolder.chip.setTextColor(activity.getResources().getColor(R.color.chip_green_color));
                viewHolder.chip.setChipBackgroundColor(ContextCompat.getColorStateList(activity, R.color.orders_card_bg_grey));
            } else if (model.status.equalsIgnoreCase("failed")) {
                viewHolder.chip.setEnabled(false);
                viewHolder.chip.setCloseIconVisible(true);
                viewHolder.chip.setCloseIcon(ContextCompat.getDrawable(activity, R.drawable.ic_baseline_close_24));
                viewHolder.chip.setCloseIconTint(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.chip_orange_color)));
                viewHolder.chip.setTextColor(activity.getResources().getColor(R.color.chip_orange_color));
                viewHolder.chip.setChipBackgroundColor(ContextCompat.getColorStateList(activity, R.color.orders_card_bg_grey));
            } else {
                viewHolder.chip.setEnabled(true);
                viewHolder.chip.setCloseIconVisible(false);
                viewHolder.chip.setTextColor(activity.getResources().getColor(R.color.white));
                if (isPreOrder)
                    viewHolder.chip.setChipBackgroundColor(ContextCompat.getColorStateList(activity, R.color.chip_orange_color));
                else if (isLate)
                    viewHolder.chip.setChipBackgroundColor(ContextCompat.getColorStateList(activity, R.color.delay_chip_orange_color));
                else
                    viewHolder.chip.setChipBackgroundColor(ContextCompat.getColorStateList(activity, R.color.chip_green_color));
            }

            // Reset for recycled holders; only the late branch below shows this row again.
            viewHolder.tvOrderTypeForDelay.setVisibility(View.GONE);

            String deTime = "";
            String orderType = "";
            String customerName = "";

            if (Validators.isNullOrEmpty(model.order_type)) {
                // For dine-in rows, the name row shows the order number, the status row shows
                // "Dine in - Paid" or "Unpaid", the address row shows the table number and the
                // time row shows the guest count.
                viewHolder.tvCustomerName.setText("#" + model.order_number);
                orderType = "Dine in - " + (isPaid ? "Paid" : "Unpaid");
                viewHolder.tvOrderStatus.setText(orderType);
                customerName = "Table No: " + model.table_no;
                deTime = "Guests: " + model.no_of_guest;
            } else {
                viewHolder.tvCustomerName.setText("#" + model.order_number);
                // Capitalises only the first character, e.g. "delivery" becomes "Delivery".
                orderType = model.order_type.substring(0, 1).toUpperCase() + model.order_type.substring(1);
                // Pre-order text takes priority over late text. It puts the delivery date in the
                // status row and moves type, payment and order number into the name row on two
                // lines.
                if (isPreOrder) {
                    viewHolder.tvOrderStatus.setText("Pre-order: " + CommonFunctions.formatUnknownDateTime(model.delivery_date, MyApp.DEL_TIMEFORMAT, "dd/MM/yyyy"));
                    viewHolder.tvCustomerName.setText(orderType + " - " + (isPaid ? "Paid" : "Unpaid") + "\n#" + model.order_number);
                } else if (isLate) {
                    viewHolder.tvOrderStatus.setText("Delayed");
                    //show order type
                    viewHolder.tvOrderTypeForDelay.setVisibility(View.VISIBLE);
                    viewHolder.tvOrderTypeForDelay.setText(orderType + " - " + (isPaid ? "Paid" : "Unpaid"));
                    viewHolder.tvCustomerName.setText("#" + model.order_number);
                } else {
                    viewHolder.tvOrderTypeForDelay.setVisibility(View.GONE);
                    viewHolder.tvOrderStatus.setText(orderType + " - " + (isPaid ? "Paid" : "Unpaid"));
                }
                // Typed orders use the address and the converted delivery time in place of the
                // table and guest rows.
                customerName = model.address;
                deTime = CommonFunctions.convertTimeFormat(model.delivery_time);
            }

            viewHolder.tvAddress.setText(customerName);
            viewHolder.tvTime.setText(deTime);
            viewHolder.chip.setText(text);

            // The address row shows when its text is non-empty and the order type is not "pickup";
            // a null order_type passes, so the dine-in table row stays visible.
            if (!Validators.isNullOrEmpty(customerName) && (model.order_type == null || !model.order_type.equalsIgnoreCase("pickup"))) {
                viewHolder.tvAddress.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvAddress.setVisibility(View.GONE);
            }

            // An empty time string hides the row instead of leaving a blank line.
            if (Validators.isNullOrEmpty(deTime)) {
                viewHolder.tvTime.setVisibility(View.GONE);
            } else {
                viewHolder.tvTime.setVisibility(View.VISIBLE);
            }
            // Each listener captures the position and model from this bind and is replaced on the
            // next bind of the holder.
            viewHolder.tvView.setOnClickListener(view -> {
                if (viewClickListener != null) {
                    viewClickListener.onItemClick(view, position, model);
                }
            });
            viewHolder.ivPrint.setOnClickListener(view -> {
                if (printClickListener != null) {
                    printClickListener.onItemClick(view, position, model);
                }
            });
            viewHolder.chip.setOnClickListener(view -> {
                if (itemViewClickListener != null) {
                    itemViewClickListener.onItemClick(view, position, model);
                }
            });
            // A card tap goes to the same listener as the View link.
            viewHolder.cvOrder.setOnClickListener(view -> {
                if (viewClickListener != null) {
                    viewClickListener.onItemClick(view, position, model);
                }
            });
            viewHolder.chipRtc.setOnClickListener(view -> {
                if (rtcClicked != null) {
                    rtcClicked.onItemClick(view, position, model);
                }
            });
            // The order id row is hidden on every bind.
            viewHolder.tvOrderId.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return ordersList.size();
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Walks backward from the item until a header is found. For example, with headers at 0 and
        // 4, item 6 returns 4. If nothing qualifies before index 0, it returns 0.
        int headerPosition = itemPosition;
        do {
            if (this.isHeader(headerPosition)) {
                break;
            }
            headerPosition--;
            if (headerPosition < 0) {
                headerPosition = 0;
                break;
            }
        } while (true);

        return headerPosition;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        // All sections share one header layout, so the sticky overlay looks like the in-list
        // headers.
        return R.layout.item_orders_status_indicator;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        // Fills the sticky overlay view with the same title the in-list header at headerPosition
        // shows.
        TextView tvTitle = header.findViewById(R.id.tvTitle);
        OrderStatusIndicatorHeader orderStatusIndicatorHeader = (OrderStatusIndicatorHeader) ordersList.get(headerPosition);
        tvTitle.setText(orderStatusIndicatorHeader.title);
    }

    @Override
    public boolean isHeader(int itemPosition) {
        return getItemViewType(itemPosition) == R.layout.item_orders_status_indicator;
    }

    /**
     * Caches the card's child views once per inflated row. tvCustomerName is bound to R.id.tvName,
     * and binding sometimes writes the order number or type into it.
     */
    protected static class OrderViewHolder extends RecyclerView.ViewHolder {
        private MaterialCardView cvOrder;
        private TextView tvOrderStatus;
        private TextView tvCustomerName;
        private TextView tvAddress;
        private TextView tvTime;
        private AppCompatImageView ivPrint;
        private Chip chip;
        private Chip chipRtc;
        private TextView tvView;
        private TextView tvOrderId;
        private TextView tvOrderTypeForDelay;

        public OrderViewHolder(View view) {
            super(view);
            cvOrder = view.findViewById(R.id.cvOrder);
            tvOrderStatus = view.findViewById(R.id.tvOrderStatus);
            tvCustomerName = view.findViewById(R.id.tvName);
            tvAddress = view.findViewById(R.id.tvAddress);
            tvTime = view.findViewById(R.id.tvTime);
            ivPrint = view.findViewById(R.id.ivPrint);
            chip = view.findViewById(R.id.Chip);
            chipRtc = view.findViewById(R.id.chipRtc);
            tvView = view.findViewById(R.id.tvView);
            tvOrderId = view.findViewById(R.id.tvOrderId);
            tvOrderTypeForDelay = view.findViewById(R.id.tvOrderTypeForDelay);
        }
    }

    /**
     * Holds the header title view for in-list headers; the sticky overlay is filled separately by
     * bindHeaderData.
     */
    protected static class OrderStatusHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;

        public OrderStatusHeaderViewHolder(@NonNull View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
        }
    }
}
