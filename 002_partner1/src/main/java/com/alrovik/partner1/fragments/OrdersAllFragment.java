/*
 * Loads every order of the logged-in restaurant into one list under a single header that shows the
 * count. Pull-to-refresh reloads it, and so does the listener set on the order sheet a tap opens.
 * The back button pops this fragment. The loading view shows during a normal load, and the
 * no-record view shows on an empty answer or an error.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.OrdersAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.StickHeaderItemDecoration;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.models.OrderStatusIndicatorHeader;
import com.alrovik.partner1.models.RestaurantOrder;
import com.alrovik.partner1.network.ApiEndPoints;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Every order of the restaurant, archived ones too, newest first; a tap on the chip opens the
 * order's sheet.
 */
public class OrdersAllFragment extends BaseFragment {

    /**
     * Mixes the header object with RestaurantOrder items; the adapter and the sticky-header
     * decoration both work on this list.
     */
    private final ArrayList<Object> ordersList = new ArrayList<>();
    private OrdersAdapter ordersAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View llLoading, llNoRecord;

    public static OrdersAllFragment getInstance() {
        return new OrdersAllFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orders_all, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        llLoading = view.findViewById(R.id.llLoading);
        llNoRecord = view.findViewById(R.id.llNoRecord);
        RecyclerView rvOrders = view.findViewById(R.id.rvOrders);
        ordersAdapter = new OrdersAdapter(getActivity(), ordersList, (view1, position, object) -> {
            RestaurantOrder order = (RestaurantOrder) object;
            // Maps the order's type text to the number OrderViewBottomSheetFragment takes: empty
            // or null gives 0, "delivery" 1, "pickup" 2 and anything else -1, ignoring case.
            int orderType = Validators.isNullOrEmpty(order.order_type) ? 0 :
                    order.order_type.equalsIgnoreCase("delivery") ? 1 :
                    order.order_type.equalsIgnoreCase("pickup") ? 2 : -1;
            OrderViewBottomSheetFragment fragment = OrderViewBottomSheetFragment.getInstance(orderType, order.id);
            fragment.show(getChildFragmentManager(), "orders");
            // Whenever the sheet calls this listener, the whole list is fetched again.
            fragment.setDialogDismissListener(o -> fetchOrders());
        });
        rvOrders.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvOrders.setAdapter(ordersAdapter);
        rvOrders.addItemDecoration(new StickHeaderItemDecoration(ordersAdapter));
        view.findViewById(R.id.ivBack).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        swipeRefreshLayout.setOnRefreshListener(this::fetchOrders);
        fetchOrders();
    }

    private void fetchOrders() {
        // The loading view is skipped during a pull-to-refresh, where the swipe spinner already
        // shows.
        if (!swipeRefreshLayout.isRefreshing()) llLoading.setVisibility(View.VISIBLE);
        AndroidNetworking.get(ApiEndPoints.orders)
                .addQueryParameter("restaurant_id", loggedInRestaurant.id)
                .build()
                .getAsObjectList(RestaurantOrder.class, new ParsedRequestListener<List<RestaurantOrder>>() {
                    @Override
                    public void onResponse(List<RestaurantOrder> orders) {
                        llLoading.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        ordersList.clear();
                        // The header is added only when there are orders, e.g. 12 orders give "All
                        // orders (12)" and 13 rows; an empty answer leaves the list empty and
                        // shows the no-record view.
                        if (!orders.isEmpty()) {
                            ordersList.add(new OrderStatusIndicatorHeader("All orders (" + orders.size() + ")"));
                            ordersList.addAll(orders);
                        }
                        llNoRecord.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
                        ordersAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ANError anError) {
                        llLoading.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        // The previous rows are not cleared on error; only the loading indicators
                        // are stopped and the no-record view is shown.
                        llNoRecord.setVisibility(View.VISIBLE);
                    }
                });
    }
}
