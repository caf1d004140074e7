/*
 * Lists a customer's recent orders as rows with the customer name, order number, a readable
 * payment-method label and the grand total. Tapping a row passes its position and OrderDetail to
 * the supplied listener.
 */
package com.alrovik.partner1.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;
import com.alrovik.partner1.models.OrderDetail;

import java.util.ArrayList;

public class RecentOrdersAdapter extends RecyclerView.Adapter<RecentOrdersAdapter.RestaurantViewHolder> {
    private ArrayList<OrderDetail> recentOrders;
    private RecyclerViewItemClickListener recyclerViewItemClickListener;

    public RecentOrdersAdapter(ArrayList<OrderDetail> recentOrders, RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recentOrders = recentOrders;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @NonNull
    @Override
    public RestaurantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RestaurantViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_orders_customer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RestaurantViewHolder holder, @SuppressLint("RecyclerView") int position) {
        OrderDetail orderDetail = recentOrders.get(position);
        holder.tvRestaurant.setText(orderDetail.customer_name);
        // The order id is shown unformatted after "Order #".
        holder.tvOrderId.setText("Order #" + orderDetail.id);
        // When payment_method is null or empty, the payment text is cleared, so a recycled
        // holder does not show the previous row's value.
        if (!Validators.isNullOrEmpty(orderDetail.payment_method)) {
            // Comparisons ignore case: "stripe" maps to the card label, "paypal" to PayPal,
            // "credit" or "wallet" to AlroVik credit, and any other non-empty value to "Cash on
            // delivery".
            if (orderDetail.payment_method.equalsIgnoreCase("stripe")) {
                holder.tvPaymentMode.setText("Credit/Debit Card");
            } else if (orderDetail.payment_method.equalsIgnoreCase("paypal")) {
                holder.tvPaymentMode.setText("PayPal");
            } else if (orderDetail.payment_method.equalsIgnoreCase("credit") || orderDetail.payment_method.equalsIgnoreCase("wallet")) {
                holder.tvPaymentMode.setText("AlroVik credit");
            } else
                holder.tvPaymentMode.setText("Cash on delivery");
        } else {
            holder.tvPaymentMode.setText("");
        }

        // The currency symbol comes directly before the number formatted by MyApp.df, with no
        // space between them.
        holder.tvOrderTotal.setText("Total: " + MyApp.getInstance().getCurrencySymbol() + MyApp.df.format(orderDetail.order_grand_total));

        // Captures the position and OrderDetail from this bind; a null listener makes taps do
        // nothing.
        holder.itemView.setOnClickListener(view -> {
            if (recyclerViewItemClickListener != null) {
                recyclerViewItemClickListener.onItemClick(position, orderDetail);
            }
        });
    }

    @Override
    public int getItemCount() {
        return recentOrders.size();
    }

    protected static class RestaurantViewHolder extends RecyclerView.ViewHolder {
        private TextView tvOrderId;
        private TextView tvOrderTotal;
        private TextView tvOrderDate;
        private TextView tvRestaurant;
        private TextView tvPaymentMode;


        /**
         * tvOrderId is bound to R.id.tvOrderNumber, and tvRestaurant receives the customer name
         * during binding.
         */
        public RestaurantViewHolder(View view) {
            super(view);
            tvOrderId = view.findViewById(R.id.tvOrderNumber);
            tvOrderTotal = view.findViewById(R.id.tvOrderTotal);
            tvOrderDate = view.findViewById(R.id.tvOrderDate);
            tvRestaurant = view.findViewById(R.id.tvRestaurant);
            tvPaymentMode = view.findViewById(R.id.tvPaymentType);
        }
    }
}
