/*
 * Shows a restaurant's current orders as one scrolling list split by sticky section headers, and
 * lets staff act on each row. fetchData calls the orders "home" endpoint on a worker thread,
 * setupAdapter rebuilds the shared ordersList from the response in place, and the adapter is then
 * told to redraw. Row callbacks open the order sheet, confirm a status change, print a receipt
 * through the printer named in preferences, or post an rtc request. Two local broadcast receivers,
 * registered in onResume and unregistered in onStop, refetch the list or show a status snackbar.
 * The isRequestOnGoing and justPrint flags are shared between the network callbacks, the receivers
 * and the print methods.
 */
package com.alrovik.partner1.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.SplashActivity;
import com.alrovik.partner1.adapters.OrdersAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.StickHeaderItemDecoration;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.common.bluetoothprinter.BluetoothPrinter;
import com.alrovik.partner1.common.printer.CS20PrintHelper;
import com.alrovik.partner1.common.printer.SunmiPrinter;
import com.alrovik.partner1.common.printer.ZoneRichPrinter;
import com.alrovik.partner1.interfaces.DialogDismissListener;
import com.alrovik.partner1.models.OrderDetail;
import com.alrovik.partner1.models.OrderStatusIndicatorHeader;
import com.alrovik.partner1.models.RestaurantOrder;
import com.alrovik.partner1.models.RestaurantOrderResponse;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.Constants;
import com.alrovik.partner1.utils.LogUtils;
import com.alrovik.partner1.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes no arguments; views, printer helpers, the adapter and both receivers are built in
 * initViews and setListeners and live as long as the fragment.
 */
public class OrdersFragment extends BaseFragment {


    private CoordinatorLayout coordinatorLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvOrders;
    private LinearLayout llLoading, llData, llNoRecord;
    private TextView tvOrders;
    private SwitchCompat switchCompat;
    private Snackbar greySnackBar,snackbar;
    private BroadcastReceiver orderStatusChangedReceiver, broadcastReceiver;
    /**
     * Holds a mix of OrderStatusIndicatorHeader and RestaurantOrder objects. The same list
     * instance is handed to the adapter, so setupAdapter must clear and refill it rather than
     * assign a new list, or the adapter would keep showing the old one.
     */
    private ArrayList<Object> ordersList = new ArrayList<>();
    private OrdersAdapter ordersAdapter;
    /**
     * The last successful "home" response; setupAdapter leaves ordersList untouched while this is
     * still null.
     */
    private RestaurantOrderResponse ordersResponse;
    /**
     * The four printer helpers are created in initViews; cs20PrintHelper stays null unless the
     * default printer matched at that moment.
     */
    private BluetoothPrinter bluetoothPrinter;
    private SunmiPrinter sunmiPrinter;
    private ZoneRichPrinter zoneRichPrinter;
    private CS20PrintHelper cs20PrintHelper;
    /**
     * Returns a new instance with no arguments set.
     */
    public static OrdersFragment getInstance() {
        return new OrdersFragment();
    }

    /**
     * The view is not attached to the container here; initViews looks up its children by id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orders, container, false);
    }

    /**
     * Creates the printer helpers, finds the views and wires the adapter. Everything sits in one
     * try, so an exception partway through leaves every later field null.
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        try {

            sunmiPrinter = new SunmiPrinter(getActivity());
            zoneRichPrinter = new ZoneRichPrinter(getActivity());
            bluetoothPrinter = new BluetoothPrinter(getActivity());
            // The default printer is read once here; createPrint later reads the same preference
            // again to choose where to print.
            if (myApp.getMyPreferences().getDefaultPrinter().equalsIgnoreCase(getString(R.string.ubsidi_cs30))) {
                cs20PrintHelper = new CS20PrintHelper();
            }
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            rvOrders = view.findViewById(R.id.rvOrders);
            switchCompat = view.findViewById(R.id.switchOrders);
            llLoading = view.findViewById(R.id.llLoading);
            tvOrders = view.findViewById(R.id.tvAllOrders);
            llData = view.findViewById(R.id.llRootData);
            llNoRecord = view.findViewById(R.id.llNoRecord);
            swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
            // The adapter receives four row callbacks, in this order: status action, open details,
            // print and rtc. Each one casts the clicked object to RestaurantOrder, so header rows
            // must not trigger them.
            ordersAdapter = new OrdersAdapter(getActivity(), ordersList, (view1, position, object) -> {
                RestaurantOrder restaurantOrder = (RestaurantOrder) object;
                // Maps order_type to the code the bottom sheet expects: empty or null gives 0
                // (dine-in), "delivery" gives 1 and "pickup" gives 2, ignoring case, and anything
                // else gives -1. For example "Delivery" gives 1 and "collection" gives -1. The
                // same mapping is repeated for the other callbacks and the receiver.
                int ordertype = Validators.isNullOrEmpty(restaurantOrder.order_type) ? 0 :
                    restaurantOrder.order_type.equalsIgnoreCase("delivery") ? 1 :
                    restaurantOrder.order_type.equalsIgnoreCase("pickup") ? 2 : -1;
                // Only "pending" and "accepted" rows react to this callback. A pending row opens
                // the detail sheet, and the list is refetched only when the sheet dismisses with
                // the string "refresh".
                if (restaurantOrder.status.equalsIgnoreCase("pending")) {
                    OrderViewBottomSheetFragment fragment = OrderViewBottomSheetFragment.getInstance(ordertype, restaurantOrder.id);
                    fragment.show(getChildFragmentManager(), "orders");
                    fragment.setDialogDismissListener(o -> {
                        if (o instanceof String && ((String) o).equalsIgnoreCase("refresh")) {
                            fetchData();
                        }
                    });

                } else if (restaurantOrder.status.equalsIgnoreCase("accepted")) {
                    // If order_type is set but is neither delivery nor pickup, both strings stay
                    // empty and the dialog opens with no title or text.
                    String title = "", desc = "";
                    if (!Validators.isNullOrEmpty(restaurantOrder.order_type)){
                                    if (restaurantOrder.order_type.equalsIgnoreCase("delivery")) {
                            title ="Mark as delivered";
                            desc = "Do you want to mark this order as delivered?";
                        } else if (restaurantOrder.order_type.equalsIgnoreCase("pickup")) {
                            title = "Mark as picked up";
                            desc = "Do you want to mark this order as picked up?";
                        }
                    }else {
                        title = "Ready to serve";
                        desc = "Do you want to confirm mark this order as ready to serve?";
                    }

                    // The dialog only calls changeOrderStatus when the user confirms.
                    openConfirmationDialog(restaurantOrder, title, desc);
                }
            }, (view1, position, object) -> {
                RestaurantOrder restaurantOrder = (RestaurantOrder) object;
                int ordertype = Validators.isNullOrEmpty(restaurantOrder.order_type) ? 0 :
                    restaurantOrder.order_type.equalsIgnoreCase("delivery") ? 1 :
                        restaurantOrder.order_type.equalsIgnoreCase("pickup") ? 2 : -1;
                OrderViewBottomSheetFragment fragment = OrderViewBottomSheetFragment.getInstance(ordertype, restaurantOrder.id);
                fragment.show(getChildFragmentManager(), "orders");
                fragment.setDialogDismissListener(o -> {
                    if (o instanceof String && ((String) o).equalsIgnoreCase("refresh")) {
                        fetchData();
                    }
                });
            }, (view1, position, object) -> {
                // The print methods skip their kitchen-copy prompt while this is true. In this
                // file it is only ever set, and only here, just before the only call to
                // fetchOrderDetail, so the prompt never shows from this screen.
                justPrint = true;
                fetchOrderDetail((RestaurantOrder) object);
            }, (view1, position, object) -> {
                // Posts an rtc request for the clicked order's id; the server's reply text is
                // shown in a snackbar.
                sendRTC(((RestaurantOrder) object).id);
            });
            rvOrders.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            // Nested scrolling is turned off so the list inside the swipe-refresh layout scrolls
            // on its own.
            rvOrders.setNestedScrollingEnabled(false);
            rvOrders.setAdapter(ordersAdapter);

            // The decoration is given the adapter itself, not a copy of its items.
            rvOrders.addItemDecoration(new StickHeaderItemDecoration(ordersAdapter));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * updateOrderTakingStatus must run before setListeners. Setting the switch while no listener
     * is attached keeps the first setChecked from opening the password dialog.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            updateOrderTakingStatus();
            setListeners();
            fetchData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Every checked change opens the password dialog, including programmatic ones made while this
     * listener is attached. It passes the key "online_order" and the new state as "Yes" or "No".
     * The dialog is not cancelable, so the user has to finish it, and its dismissal always runs
     * changeOrderAcceptingStatusDialogListener.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            try {
                EnterPasswordDialogFragment fragment = EnterPasswordDialogFragment.getInstance("online_order", b ? "Yes" : "No");
                fragment.show(getChildFragmentManager(), "enter_password");
                fragment.setCancelable(false);
                fragment.setDialogDismissListener(changeOrderAcceptingStatusDialogListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * After the password dialog closes, the switch is reset from the stored restaurant. If the
     * stored value did not change, the switch goes back to its old position.
     */
    DialogDismissListener changeOrderAcceptingStatusDialogListener = new DialogDismissListener() {
        @Override
        public void onDialogDismiss(Object object) {
            try {
                // The listener is detached around setChecked; otherwise resetting the switch would
                // fire onCheckedChanged and reopen the password dialog in a loop.
                switchCompat.setOnCheckedChangeListener(null);

                updateOrderTakingStatus();

                switchCompat.setOnCheckedChangeListener(checkedChangeListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void setListeners() {
        try {
            switchCompat.setOnCheckedChangeListener(checkedChangeListener);

            // A pull-to-refresh already shows the swipe spinner, so fetchOrders hides llLoading
            // instead of showing a second indicator.
            swipeRefreshLayout.setOnRefreshListener(() -> fetchData());

            tvOrders.setOnClickListener(v -> {
                // Uses the parent fragment manager, so the all-orders screen replaces this whole
                // fragment in nav_host_fragment. The back stack entry lets the back button return
                // here.
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.nav_host_fragment, OrdersAllFragment.getInstance(), "all_orders");
                fragmentTransaction.addToBackStack("let_go_back");
                fragmentTransaction.commit();
            });

            // Refetches only when the intent carries both "refresh" and "orders" as true. It is
            // skipped while isRequestOnGoing is set, so two list requests do not overlap.
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean refresh = intent.getBooleanExtra("refresh", false);
                    boolean isOrders = intent.getBooleanExtra("orders", false);

                    if (refresh && isOrders) {
                        if (!isRequestOnGoing) {
                            // Setting the spinner before fetchData makes fetchOrders take the
                            // isRefreshing branch and keep llLoading hidden.
                            swipeRefreshLayout.setRefreshing(true);
                            fetchData();
                        }
                    }
                }
            };

            // Reacts to ORDER_STATUS_CHANGE broadcasts, including the ones sendStatusChangeEvent
            // sends from this fragment. It reads the same three extras that method writes,
            // "message", "rejected" and "orderdetail", with the order detail as Gson JSON.
            orderStatusChangedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String orderMessage = intent.getStringExtra("message");
                    boolean orderRejected = intent.getBooleanExtra("rejected", false);
                    String orderJson = intent.getStringExtra("orderdetail");
                    OrderDetail orderDetail = new Gson().fromJson(orderJson, OrderDetail.class);
                    // The numeric type is computed once here and captured by the "view" action
                    // below, so the sheet opens with the type the broadcast carried.
                    int orderType = Validators.isNullOrEmpty(orderDetail.order_type) ? 0 :
                    orderDetail.order_type.equalsIgnoreCase("delivery") ? 1 : orderDetail.order_type.equalsIgnoreCase("pickup") ? 2 : -1;
                    try {
                        // The "view" action opens the sheet on the activity's fragment manager
                        // instead of the child manager used for the row callbacks. A "refresh"
                        // dismissal still refetches this list.
                        snackbar = Snackbar.make(coordinatorLayout, orderMessage, Snackbar.LENGTH_LONG)
                            .setActionTextColor(getResources().getColor(R.color.white)).setAction("view", v ->
                                {
                                    OrderViewBottomSheetFragment orderViewBottomSheetFragment = OrderViewBottomSheetFragment.getInstance(orderType,orderDetail.id);
                                    orderViewBottomSheetFragment.show(getActivity().getSupportFragmentManager(), "order");
                                    orderViewBottomSheetFragment.setDialogDismissListener(o -> {
                                        if (o instanceof String && ((String) o).equalsIgnoreCase("refresh")) {
                                            fetchData();
                                        }
                                    });
                                });
                            // Rejected orders get the orange background; any other status change
                            // gets green.
                            if (orderRejected) {
                                snackbar.setBackgroundTint(ContextCompat.getColor(getActivity(),R.color.orders_card_bg_orange));

                            } else {
                                snackbar.setBackgroundTint(ContextCompat.getColor(getActivity(),R.color.orders_card_bg_green));
                            }
                            snackbar.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The switch is on only when the stored restaurant's online_order equals "Yes", ignoring case;
     * "No", "yes " or any other value turns it off.
     */
    private void updateOrderTakingStatus() {
        switchCompat.setChecked(myApp.getMyPreferences().getLoggedInRestaurant().online_order.equalsIgnoreCase("Yes"));
    }

    /**
     * Rebuilds ordersList from ordersResponse in this section order: Pre order, New order, Order
     * in progress, Completed order. Each header carries the count of its group, and a group with
     * no orders gets no header. A null sub-list counts as zero. For example, 2 pending orders plus
     * 1 pending dine-in order, none of them accepted or completed, give counter 3 and a list of
     * headers and orders only.
     */
    private void setupAdapter() {
        try {
            if (ordersResponse != null) {
                ordersList.clear();

                int counter = 0;

                // The regular and dine-in lists are summed, so the pending groups together count
                // both; null lists add nothing.
                counter = ordersResponse.pending_orders != null ? ordersResponse.pending_orders.size() : 0;
                counter = ordersResponse.pending_dinein_orders != null ? counter + ordersResponse.pending_dinein_orders.size() : counter;

                if (counter > 0) {
                    ArrayList<RestaurantOrder> pendingOrders = new ArrayList<>();
                    if (ordersResponse.pending_orders != null){
                        pendingOrders.addAll(ordersResponse.pending_orders);
                    }

                    if (ordersResponse.pending_dinein_orders != null){
                        pendingOrders.addAll(ordersResponse.pending_dinein_orders);
                    }

                    ArrayList<RestaurantOrder> newOrderList = new ArrayList<>();
                    ArrayList<RestaurantOrder> preOrderList = new ArrayList<>();

                    // A pending order goes to newOrderList when it has no order_type, meaning
                    // dine-in, or when isDueTodayOrEarlier is true for its delivery_date. All
                    // other pending orders go to preOrderList.
                    for (RestaurantOrder restaurantOrder: pendingOrders) {
                        // A typed order whose delivery date passes the check counts as new. A
                        // typed order due later goes to preOrderList, which is placed above new
                        // orders in the list.
                        if (!Validators.isNullOrEmpty(restaurantOrder.order_type)){
                            if (CommonFunctions.isDueTodayOrEarlier(restaurantOrder.delivery_date)) {
                                newOrderList.add(restaurantOrder);
                            } else {
                                preOrderList.add(restaurantOrder);
                            }
                        } else {
                            newOrderList.add(restaurantOrder);
                        }
                    }

                    if (preOrderList.size() > 0) {
                        // Example: one pickup due later and two orders due today give "Pre order
                        // (1)" followed by that order, then "New order (2)" followed by the two
                        // orders sorted.
                        ordersList.add(new OrderStatusIndicatorHeader("Pre order (" + preOrderList.size() + ")"));
                        ordersList.addAll(sortOrdersByNew(preOrderList));
                    }

                    if (newOrderList.size() > 0) {
                        ordersList.add(new OrderStatusIndicatorHeader("New order (" + newOrderList.size() + ")"));
                        ordersList.addAll(sortOrdersByNew(newOrderList));
                    }
                }

                counter = ordersResponse.accepted_orders != null ? ordersResponse.accepted_orders.size() : 0;
                counter = ordersResponse.accepted_dinein_orders != null ? counter + ordersResponse.accepted_dinein_orders.size() : counter;
                if (counter > 0) {
                    // This local reuses the name pendingOrders but holds accepted orders; the
                    // header count equals its size because both sub-lists are summed the same way.
                    ArrayList<RestaurantOrder> pendingOrders = new ArrayList<>();
                    if (ordersResponse.accepted_orders != null){
                        pendingOrders.addAll(ordersResponse.accepted_orders);
                    }

                    if (ordersResponse.accepted_dinein_orders != null){
                        pendingOrders.addAll(ordersResponse.accepted_dinein_orders);
                    }

                    ordersList.add(new OrderStatusIndicatorHeader("Order in progress (" + counter + ")"));
                    ordersList.addAll(sortOrdersByNew(pendingOrders));
                }

                counter = ordersResponse.completed_orders != null ? ordersResponse.completed_orders.size() : 0;
                counter = ordersResponse.completed_dinein_orders != null ? counter + ordersResponse.completed_dinein_orders.size() : counter;
                if (counter > 0) {
                    ArrayList<RestaurantOrder> pendingOrders = new ArrayList<>();
                    // Here the header is added before the list is filled, which still produces
                    // header-then-orders order because the counter was already computed.
                    ordersList.add(new OrderStatusIndicatorHeader("Completed order (" + counter + ")"));
                    if (ordersResponse.completed_orders != null){
                        pendingOrders.addAll(ordersResponse.completed_orders);
                    }

                    if (ordersResponse.completed_dinein_orders != null){
                        pendingOrders.addAll(ordersResponse.completed_dinein_orders);
                    }
                    ordersList.addAll(sortOrdersByNew(pendingOrders));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the given list in place, earliest first, and returns that same list. Typed orders are
     * keyed by the date part before "T" of delivery_date, plus delivery_time converted and parsed
     * with "yyyy-MM-dd hh:mm a". Dine-in orders are keyed by created, reformatted to "dd-MM-yyyy
     * hh:mm a" and then parsed. Both keys become Date values, so mixed groups compare on one
     * scale. Keys only go down to the minute, and orders in the same minute compare equal;
     * Collections.sort is stable, so those keep their input order.
     */
    private ArrayList<RestaurantOrder> sortOrdersByNew(ArrayList<RestaurantOrder> newOrders) {
        Collections.sort(newOrders, (restaurantOrder1, restaurantOrder2) -> {
            Date orderDate1 = !Validators.isNullOrEmpty(restaurantOrder1.order_type) ?
                    CommonFunctions.convertStringDateToDate(restaurantOrder1.delivery_date.split("T")[0] + " " + CommonFunctions.convertTimeFormat(restaurantOrder1.delivery_time), "yyyy-MM-dd hh:mm a") :
                    CommonFunctions.convertStringDateToDate(CommonFunctions.formatUnknownDateTime(restaurantOrder1.created, MyApp.PHP_DATE_TIME_FORMAT_ZULU, "dd-MM-yyyy hh:mm a"), "dd-MM-yyyy hh:mm a");
            Date orderDate2 = !Validators.isNullOrEmpty(restaurantOrder2.order_type) ?
                    CommonFunctions.convertStringDateToDate(restaurantOrder2.delivery_date.split("T")[0] + " " + CommonFunctions.convertTimeFormat(restaurantOrder2.delivery_time), "yyyy-MM-dd hh:mm a") :
                    CommonFunctions.convertStringDateToDate(CommonFunctions.formatUnknownDateTime(restaurantOrder2.created, MyApp.PHP_DATE_TIME_FORMAT_ZULU, "dd-MM-yyyy hh:mm a"), "dd-MM-yyyy hh:mm a");
            return orderDate1.compareTo(orderDate2);
        });

        return newOrders;
    }


    /**
     * The dismissal value is cast to String, and only "confirm", ignoring case, sends the status
     * change. The order type is mapped with the same 0, 1, 2 or -1 rule as the row callbacks.
     */
    private void openConfirmationDialog(RestaurantOrder restaurantOrder, String title, String description) {
        try {
            ConfirmationDialogFragment confirmationDialogFragment = ConfirmationDialogFragment.getInstance(title, description, false);
            confirmationDialogFragment.show(getChildFragmentManager(), "order_accepted");
            confirmationDialogFragment.setDialogDismissListener(object -> {
                String action = (String) object;
                if (action.equalsIgnoreCase("confirm"))
                    changeOrderStatus(
                        Validators.isNullOrEmpty(restaurantOrder.order_type) ? 0 : restaurantOrder.order_type.equalsIgnoreCase("delivery") ? 1 :
                            restaurantOrder.order_type.equalsIgnoreCase("pickup") ? 2 : -1,
                            restaurantOrder.id);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set true just before the list request and back to false on success and on errors other than
     * 401 and 403. Only broadcastReceiver reads it.
     */
    private boolean isRequestOnGoing = false;

    /**
     * Starts a new plain thread for each call. That thread only posts the loading state to the UI
     * thread and enqueues the network request, and the callbacks arrive through the networking
     * library.
     */
    private void fetchData() {
        new Thread(this::fetchOrders).start();
    }

    private void fetchOrders() {
        try {
            // UI changes are posted with runOnUiThread because this method runs on the thread
            // started by fetchData. The getActivity check skips them once the fragment is
            // detached.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    if (swipeRefreshLayout.isRefreshing()) {
                        llLoading.setVisibility(View.GONE);
                    } else {
                        llLoading.setVisibility(View.VISIBLE);
                    }
                });
            }
            HashMap<String, String> filters = new HashMap<>();

            // The request is scoped to the logged-in restaurant's id and asks for unarchived
            // orders only.
            filters.put("restaurant_id", myApp.getMyPreferences().getLoggedInRestaurant().id);
            filters.put("archive_status", "unarchived");

            isRequestOnGoing = true;
            AndroidNetworking.get(ApiEndPoints.orders + "home").addQueryParameter(filters).build()
                .getAsObject(RestaurantOrderResponse.class, new ParsedRequestListener<RestaurantOrderResponse>() {
                    @Override
                    public void onResponse(RestaurantOrderResponse response) {
                        try {
                            isRequestOnGoing = false;
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> {
                                    llLoading.setVisibility(View.GONE);
                                    llData.setVisibility(View.VISIBLE);
                                    swipeRefreshLayout.setRefreshing(false);
                                });
                            }

                            // setupAdapter runs before notifyDataSetChanged so the adapter redraws
                            // from the rebuilt list.
                            ordersResponse = response;
                            setupAdapter();
                            ordersAdapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        try {
                            // 401 and 403 are treated as an expired session. Both merchant and
                            // user login are cleared, a toast is shown, and after 1500 ms the
                            // splash screen is started with flags that clear the existing task, so
                            // back cannot return here.
                            if (error.getErrorCode() == 401 || error.getErrorCode() == 403) {
                                myApp.getMyPreferences().logoutMerchant();
                                myApp.getMyPreferences().logout();
                                ToastUtils.makeLongToast(getActivity(), "Session expired");
                                if (getActivity() != null) {
                                    // The handler is bound to the calling thread's looper; if that
                                    // thread has none, requireNonNull throws, and the catch below
                                    // only logs it.
                                    new Handler(Objects.requireNonNull(Looper.myLooper())).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startActivity(new Intent(getActivity(), SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        }
                                    }, 1500);
                                }
                            } else {
                                // Any other error hides the loader, shows the no-record view and
                                // stops the swipe spinner, but leaves whatever list was already
                                // shown in place.
                                isRequestOnGoing = false;

                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(() -> {
                                        llLoading.setVisibility(View.GONE);
                                        llNoRecord.setVisibility(View.VISIBLE);
                                        swipeRefreshLayout.setRefreshing(false);
                                    });
                                }
                            }
                            error.printStackTrace();

                            // The connectivity check runs after every error, including 401 and
                            // 403, and hands off to the app's no-internet handling when offline.
                            if (!CommonFunctions.isConnected(getActivity())) {
                                myApp.noInternet(getActivity());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read by every print method to decide whether to offer a kitchen copy; set only by the print
     * row callback.
     */
    private boolean justPrint = false;

    /**
     * Fetches the full order with IMMEDIATE priority and prints it. The progress dialog shown here
     * is dismissed in both callbacks and also in onStop.
     */
    private void fetchOrderDetail(RestaurantOrder restaurantOrder) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> progressDialog.show());
            }
            AndroidNetworking.get(ApiEndPoints.orders + restaurantOrder.id).setPriority(Priority.IMMEDIATE).build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> progressDialog.dismiss());
                        }
                        OrderDetail orderDetail = new Gson().fromJson(response.toString(), OrderDetail.class);
                        // Runs before createPrint, and every print method passes logo fields read
                        // from myApp.
                        myApp.logoAsPerRoleId(orderDetail.user);
                        createPrint(orderDetail);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception from parsing the response or from logoAsPerRoleId ends
                        // here and shows "Order not found"; createPrint catches its own
                        // exceptions.
                        CommonFunctions.showSnackBar(getActivity(), coordinatorLayout, "Order not found");
                    }
                }

                @Override
                public void onError(ANError anError) {
                    try {
                        anError.printStackTrace();
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> progressDialog.dismiss());
                        }
                        LogUtils.e("ERROR IN ORDER VIEW");
                        LogUtils.e(anError.getErrorBody());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to orders/{id}/rtc with no body. On success it shows the server's "message" field; if
     * that field is missing, the JSONException is only logged. Request errors show nothing.
     */
    private void sendRTC(String id) {
        try {
            AndroidNetworking.post(ApiEndPoints.orders + id + "/rtc").setPriority(Priority.IMMEDIATE).build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        CommonFunctions.showSnackBar(getActivity(), coordinatorLayout, response.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to orders/{id}/change-status with the query parameter status=Delivered, whatever
     * order_type is given.
     */
    private void changeOrderStatus(int order_type, String order_id) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> progressDialog.show());
            }
            HashMap<String, String> filters = new HashMap<>();

            filters.put("status", "Delivered");

            AndroidNetworking.post(ApiEndPoints.orders + order_id + "/change-status").addQueryParameter(filters).build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> progressDialog.dismiss());
                    }
                    try {
                        // Builds a minimal OrderDetail holding only the id and a readable type,
                        // which is just enough for the snackbar's "view" action. For -1,
                        // order_type is left unset.
                        OrderDetail order = new OrderDetail();
                        order.id = order_id;

                        if (order_type == 0) {
                            order.order_type = "Dine in";
                        } else if (order_type == 1) {
                            order.order_type = "Delivery";

                        } else if (order_type == 2) {
                            order.order_type = "Pickup";

                        }

                        // Broadcasts as not rejected, so orderStatusChangedReceiver shows the
                        // green snackbar while registered; the list is then refetched.
                        sendStatusChangeEvent("Order has been delivered", order, false);
                        fetchData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    anError.printStackTrace();
                    LogUtils.e("Order Status Change error");
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> progressDialog.dismiss());
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receivers are registered here and removed in onStop, so broadcasts only reach this fragment
     * between those calls. Either receiver is null if setListeners failed before creating it, and
     * it is then skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        myApp.initService();
        if (getActivity() != null && broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter(Constants.NOTIFICATION));
        }

        if (getActivity() != null && orderStatusChangedReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(orderStatusChangedReceiver, new IntentFilter(Constants.ORDER_STATUS_CHANGE));
        }
    }

    /**
     * The progress dialog is dismissed before super.onStop so it does not stay up while the
     * fragment is no longer visible.
     */
    @Override
    public void onStop() {
        if (getActivity() != null && broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        }
        if (getActivity() != null && orderStatusChangedReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(orderStatusChangedReceiver);
        }
        if (getActivity() != null && progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onStop();
    }

    /**
     * Writes the three extras that orderStatusChangedReceiver reads, with the order detail
     * serialized by Gson. LocalBroadcastManager keeps the broadcast inside this app.
     */
    private void sendStatusChangeEvent(String orderMessage, OrderDetail orderDetail, boolean orderRejected) {
        try {
            LogUtils.e("sending status change");

            Intent intent = new Intent(Constants.ORDER_STATUS_CHANGE);
            intent.putExtra("rejected", orderRejected);
            intent.putExtra("message", orderMessage);
            intent.putExtra("orderdetail", new Gson().toJson(orderDetail));
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one output by the stored default printer name, testing the branches in order, so a
     * name that matches an earlier test never reaches a later one. The name "mobile" prints
     * nothing. A name containing "ip printer" uses the network helper. A name containing either
     * KP80 constant uses Bluetooth, but only when a printer is connected. Every other name falls
     * to the last else branch.
     */
    private void createPrint(OrderDetail order) {
        try {
            if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains("imin")) {
                printIMin(order, false);
            } else if (myApp.getMyPreferences().getDefaultPrinter().equalsIgnoreCase(getString(R.string.ubsidi_cs30))) {
                printCs20(order, false);

            } else if (!myApp.getMyPreferences().getDefaultPrinter().equalsIgnoreCase("mobile")) {
                if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains("ip printer")) {
                    if (zoneRichPrinter == null) {
                        CommonFunctions.showSnackBar(getActivity(), coordinatorLayout, "Printer is null");
                    } else {
                        printZonerich(order, false);
                    }
                } else if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains(Constants.KP_80) || myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains(Constants.KP80)) {
                    try {
                        if (bluetoothPrinter != null) {
                            if (bluetoothPrinter.getConnectedPrinter() != null) {
                                // Waits 200 ms before sending the job to the connected Bluetooth
                                // printer.
                                CommonFunctions.functionThatDelay(200L);
                                printBT(order, false);
                            } else {
                                ToastUtils.makeToast(getActivity(), "No bluetooth device found.");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    printSunmi(order, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the customer copy first. The kitchen-copy prompt is only offered for a customer copy
     * whose status is not "failed" while justPrint is false. Answering Yes calls this method again
     * with isKitchenCopy true, which cannot prompt again, so it recurses at most one level.
     */
    private void printIMin(OrderDetail orderDetail, boolean isKitchenCopy) {
        try {
            myApp.iMinPrinterUtils.printOrder(myApp.restaurantLogo, myApp.merchantLogo, orderDetail, isKitchenCopy, myApp.orderAlroVikLogo);
            if (!isKitchenCopy && !orderDetail.status.equalsIgnoreCase("failed") && !justPrint) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("You want kitchen copy?");
                builder.setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    printIMin(orderDetail, true);
                });
                builder.setNegativeButton("No", (dialog, which) -> {
                    dialog.dismiss();
                });
                builder.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects to the stored printer IP before every print. The kitchen-copy prompt follows the
     * same rule as printIMin, and a kitchen copy never prompts again.
     */
    private void printZonerich(OrderDetail orderDetail, boolean isKitchenCopy) {
        try {
            zoneRichPrinter.connectPrinter(myApp.getMyPreferences().getPrinterIP());
            zoneRichPrinter.printOrder(myApp.restaurantLogo, myApp.merchantLogo, orderDetail, isKitchenCopy, myApp.orderAlroVikLogo);

            if (!isKitchenCopy && !orderDetail.status.equalsIgnoreCase("failed") && !justPrint) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("You want kitchen copy?");
                builder.setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    zoneRichPrinter.connectPrinter(myApp.getMyPreferences().getPrinterIP());
                    printZonerich(orderDetail, true);
                });
                builder.setNegativeButton("No", (dialog, which) -> {
                    dialog.dismiss();
                });
                builder.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses cs20PrintHelper, which initViews created only if this printer was already the default
     * then. Any exception is logged here.
     */
    private void printCs20(OrderDetail orderDetail, boolean isKitchenCopy) {

        try {
            cs20PrintHelper.printOrder(myApp.restaurantLogo, myApp.merchantLogo, orderDetail, isKitchenCopy, myApp.orderAlroVikLogo);

            if (!isKitchenCopy && !orderDetail.status.equalsIgnoreCase("failed") && !justPrint) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("You want kitchen copy?");
                builder.setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    printCs20(orderDetail, true);
                });
                builder.setNegativeButton("No", (dialog, which) -> {
                    dialog.dismiss();
                });
                builder.create().show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the fallback branch of createPrint, with the same kitchen-copy rule as the other
     * print methods.
     */
    private void printSunmi(OrderDetail orderDetail, boolean isKitchenCopy) {
        try {
            sunmiPrinter.printOrder(myApp.restaurantLogo, myApp.merchantLogo, orderDetail, isKitchenCopy, myApp.orderAlroVikLogo);
            if (!isKitchenCopy && !orderDetail.status.equalsIgnoreCase("failed") && !justPrint) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("You want kitchen copy?");
                builder.setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    printSunmi(orderDetail, true);
                });
                builder.setNegativeButton("No", (dialog, which) -> {
                    dialog.dismiss();
                });
                builder.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * createPrint only calls this after checking that bluetoothPrinter has a connected printer.
     * The kitchen-copy prompt follows the same one-level rule as the other print methods.
     */
    private void printBT(OrderDetail order, boolean isKitchenCopy) {

        try {
            bluetoothPrinter.printOrder(myApp.restaurantLogo, myApp.merchantLogo, order, isKitchenCopy, myApp.orderAlroVikLogo);
            if (!isKitchenCopy && !order.status.equalsIgnoreCase("failed") && !justPrint) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("You want kitchen copy?");
                builder.setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    printBT(order, true);
                });
                builder.setNegativeButton("No", (dialog, which) -> {
                    dialog.dismiss();
                });
                builder.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
