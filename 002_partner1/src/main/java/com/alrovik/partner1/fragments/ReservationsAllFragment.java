/*
 * Shows a restaurant's table bookings in a list grouped under sticky status headers, lets staff
 * accept, reject or print each booking, and toggles whether the restaurant takes online orders.
 * fetchData runs fetchOrders on a new thread, which builds date-range query parameters from
 * sort_by, custom, fromDate and toDate, then rebuilds the shared reservations list that the
 * adapter displays. Row callbacks store the chosen booking in the reservation field before opening
 * dialogs, and changeStatus later reads that field and cancelReason to post the new status, print
 * the booking and reload the list.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.reflect.TypeToken;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.ReservationsAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.StickHeaderItemDecoration;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.common.bluetoothprinter.BluetoothPrinter;
import com.alrovik.partner1.common.printer.CS20PrintHelper;
import com.alrovik.partner1.common.printer.SunmiPrinter;
import com.alrovik.partner1.common.printer.ZoneRichPrinter;
import com.alrovik.partner1.interfaces.DialogDismissListener;
import com.alrovik.partner1.interfaces.FilterDialogDismissListener;
import com.alrovik.partner1.models.OrderStatusIndicatorHeader;
import com.alrovik.partner1.models.Reservation;
import com.alrovik.partner1.models.RestaurantOrder;
import com.alrovik.partner1.models.RestaurantOrderResponse;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.Constants;
import com.alrovik.partner1.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class ReservationsAllFragment extends BaseFragment {
    private CoordinatorLayout coordinatorLayout;
    private ReservationsAdapter reservationsAdapter;
    private RecyclerView rvReservations;
    private SwitchCompat switchCompat;
    /**
     * Backing list handed to the adapter, so it mixes OrderStatusIndicatorHeader entries with
     * Reservation entries; it is cleared and refilled in place on each load rather than replaced,
     * so the adapter keeps seeing the same list object.
     */
    private ArrayList<Object> reservations = new ArrayList<>();
    private LinearLayout llLoading, llData, llNoRecord, llFilter;
    private ImageView ivBack;
    /**
     * True only while the filter dialog's last choice was "custom", which makes fetchOrders send
     * fromDate and toDate exactly as chosen instead of working out a range from sort_by.
     */
    private boolean custom = false;
    private TextView tvFilter;
    /**
     * Holds the filter key with spaces stripped, such as "Today", "ThisWeek", "ThisMonth",
     * "ThisYear", "all" or "custom"; fetchOrders compares it case-insensitively.
     */
    private String sort_by = "Today";
    /**
     * Both start at the moment the fragment is created; toCalendar is never moved, so "today" in
     * every range is the day this instance was created.
     */
    private final Calendar fromCalendar = Calendar.getInstance();
    private final Calendar toCalendar = Calendar.getInstance();
    /**
     * Dates as "yyyy-MM-dd" text; filter-dialog results are stored as returned, and fetchOrders
     * swaps any "/" for "-" before sending.
     */
    private String fromDate, toDate;
    private Snackbar greySnackBar;
    private SunmiPrinter sunmiPrinter;
    private BluetoothPrinter bluetoothPrinter;
    private boolean justPrint = false;
    private CS20PrintHelper cs20PrintHelper;
    private Type reservationTypeToken = new TypeToken<List<Reservation>>() {
    }.getType();
    /**
     * Booking picked by the last row action; changeStatus and the print routing read it, so it
     * must be set before any confirm or reject dialog opens.
     */
    private Reservation reservation;
    /**
     * Filled by the reject dialog just before changeStatus("Cancel") and reset to an empty string
     * after a successful status change.
     */
    String cancelReason;
    /**
     * Raw server result of the last load, kept apart from the display list so it can be grouped by
     * status.
     */
    private ArrayList<Reservation> reservationArrayList = new ArrayList<>();
    private ZoneRichPrinter zoneRichPrinter;
    private RestaurantOrderResponse ordersResponse;
    /**
     * The booking bottom sheet reports "accept" or "reject"; any other value does nothing, and a
     * non-String value makes the cast throw, which the catch swallows.
     */
    DialogDismissListener reservationViewDismissListener = new DialogDismissListener() {
        @Override
        public void onDialogDismiss(Object any) {
            try {
                String viewOrderDismissStatus = (String) any;
                if (viewOrderDismissStatus.equalsIgnoreCase("accept")) {
                    openConfirmReservationDialog();
                } else if (viewOrderDismissStatus.equalsIgnoreCase("reject")) {
                    openRejectReservationDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Any flip of the switch, on or off, first asks for a password, passing "Yes" when turning on
     * and "No" when turning off; the dialog cannot be cancelled, so it always ends through
     * changeOrderAcceptingStatusDialogListener.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            EnterPasswordDialogFragment enterPasswordDialogFragment = EnterPasswordDialogFragment.getInstance("online_order", isChecked ? "Yes" : "No");
            enterPasswordDialogFragment.show(getChildFragmentManager(), "enter_password");
            enterPasswordDialogFragment.setCancelable(false);
            enterPasswordDialogFragment.setDialogDismissListener(changeOrderAcceptingStatusDialogListener);
        }
    };
    DialogDismissListener changeOrderAcceptingStatusDialogListener = new DialogDismissListener() {
        @Override
        public void onDialogDismiss(Object any) {
            // The listener is detached while the switch is reset from the stored restaurant flag,
            // because setChecked would otherwise fire onCheckedChanged and open another password
            // dialog.
            switchCompat.setOnCheckedChangeListener(null);
            updateOrderTakingStatus();
            switchCompat.setOnCheckedChangeListener(checkedChangeListener);
        }
    };

    public ReservationsAllFragment() {
    }

    public static ReservationsAllFragment getInstance() {
        return new ReservationsAllFragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_reservations_all, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The CS20 helper is built only when that printer is already the default here, so both
            // print paths that use it rely on this check having passed.
            if (myApp.getMyPreferences().getDefaultPrinter().equalsIgnoreCase(getString(R.string.ubsidi_cs30))) {
                cs20PrintHelper = new CS20PrintHelper();
            }
            // updateOrderTakingStatus runs first so fromDate and toDate are set before fetchData
            // needs them, and the switch gets its starting state before setListeners attaches the
            // password listener, so that first setChecked opens no dialog.
            updateOrderTakingStatus();
            setListeners();
            fetchData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();
    }


    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        try {
            coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
            zoneRichPrinter = new ZoneRichPrinter(getActivity());
            sunmiPrinter = new SunmiPrinter(getActivity());
            bluetoothPrinter = new BluetoothPrinter(getActivity());
            llFilter = rootView.findViewById(R.id.llFiler);
            tvFilter = rootView.findViewById(R.id.tvFilter);
            rvReservations = rootView.findViewById(R.id.rvReservations);
            switchCompat = rootView.findViewById(R.id.switchOrders);
            llLoading = rootView.findViewById(R.id.llLoading);
            llData = rootView.findViewById(R.id.llData);
            llNoRecord = rootView.findViewById(R.id.llNoRecord);
            ivBack = rootView.findViewById(R.id.ivBack);
            // Four callbacks, in order: row tap opens the booking sheet, then accept, reject and
            // print; each one first stores the tapped booking in the reservation field.
            reservationsAdapter = new ReservationsAdapter(getActivity(), reservations, (view, pos, any) -> {
                reservation = (Reservation) any;
                ReservationViewBottomSheetFragment reservationViewBottomSheetFragment = ReservationViewBottomSheetFragment.getInstance(reservation);
                reservationViewBottomSheetFragment.show(getChildFragmentManager(), "reservation_view");
                reservationViewBottomSheetFragment.setDialogDismissListener(reservationViewDismissListener);
            }, (view, pos, any) -> {
                reservation = (Reservation) any;
                openConfirmReservationDialog();
            }, (view, pos, any) -> {
                reservation = (Reservation) any;
                openRejectReservationDialog();
            }, (view, pos, any) -> {
                reservation = (Reservation) any;
                // The default printer name picks one route and the first match wins: "mobile"
                // prints nothing, then names containing "imin", an exact match with the
                // ubsidi_cs30 string, names containing "ip printer", names containing KP_80 or
                // KP80, and anything else goes to sunmiPrinter.
                if (!myApp.getMyPreferences().getDefaultPrinter().equalsIgnoreCase("mobile")) {
                    if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains("imin")) {
                        myApp.iMinPrinterUtils.printReservation(reservation, myApp.restaurantLogo);
                    } else if (myApp.getMyPreferences().getDefaultPrinter().equalsIgnoreCase(getString(R.string.ubsidi_cs30))) {
                        cs20PrintHelper.printReservation(reservation, myApp.restaurantLogo);
                    } else if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains("ip printer")) {
                        if (zoneRichPrinter == null) {
                            ToastUtils.makeToast(getActivity(), "Printer is not connected");
                        } else {
                            // The printer is connected to the stored IP on every print rather than
                            // once, so a changed IP in preferences takes effect on the next print.
                            zoneRichPrinter.connectPrinter(myApp.getMyPreferences().getPrinterIP());
                            zoneRichPrinter.printReservation(reservation, myApp.restaurantLogo);
                        }
                    } else if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains(Constants.KP_80) || myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains(Constants.KP80)) {
                        try {
                            if (bluetoothPrinter != null) {
                                if (bluetoothPrinter.getConnectedPrinter() != null) {
                                    // Waits 200 ms through CommonFunctions.functionThatDelay
                                    // before printing to the connected Bluetooth device; with no
                                    // connected device only a toast is shown.
                                    CommonFunctions.functionThatDelay(200);
                                    bluetoothPrinter.printReservation(reservation, myApp.restaurantLogo);
                                } else {
                                    ToastUtils.makeToast(getActivity(), "No bluetooth device found.");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        sunmiPrinter.printReservation(getActivity(), reservation);
                    }
                }
            });
            rvReservations.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            rvReservations.setNestedScrollingEnabled(false);
            // The decoration takes the adapter so it can find which list entries are headers and
            // keep the current header pinned while scrolling.
            rvReservations.addItemDecoration(new StickHeaderItemDecoration(reservationsAdapter));
            rvReservations.setAdapter(reservationsAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {
        try {
            ivBack.setOnClickListener(view -> {
                getActivity().onBackPressed();
            });
            switchCompat.setOnCheckedChangeListener(checkedChangeListener);
            llFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog opens with the current range, and the true flag is passed on to
                    // FilterSelectionFragment as it stands.
                    FilterSelectionFragment filterSelectionFragment = FilterSelectionFragment.getInstance(fromDate, toDate, true);
                    filterSelectionFragment.show(getChildFragmentManager(), "filters");
                    filterSelectionFragment.setFilterDialogDismissListener(new FilterDialogDismissListener() {
                        @Override
                        public void onDialogDismiss(Date from, Date to) {

                        }

                        @Override
                        public void onDialogDismiss(String from, String to) {

                        }

                        @Override
                        public void onDialogDismiss(String filter, String from, String to) {
                            // For "custom" the chosen dates are kept and shown as a range such as
                            // "2024-01-01 - 2024-01-31"; any other filter loses its spaces, so
                            // "This Week" becomes "ThisWeek" to match fetchOrders, while the label
                            // keeps the spaced text.
                            if (filter.equalsIgnoreCase("custom")) {
                                custom = true;
                                sort_by = filter;
                                fromDate = from;
                                toDate = to;
                                tvFilter.setText(fromDate + " - " + toDate);
                            } else {
                                custom = false;
                                sort_by = filter.replace(" ", "");
                                tvFilter.setText(filter);
                            }
                            // Every filter choice reloads the list, even when the same filter is
                            // picked again.
                            fetchData();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openConfirmReservationDialog() {
        try {
            // Only a dismiss value of "confirm" approves the booking; any other value leaves it
            // unchanged.
            ConfirmationDialogFragment confirmationDialogFragment = ConfirmationDialogFragment.getInstance("Accept Booking", "Do you want to confirm this booking?", false);
            confirmationDialogFragment.show(getChildFragmentManager(), "reservation_accept");
            confirmationDialogFragment.setDialogDismissListener(any -> {
                String acceptOrderDismissStatus = (String) any;
                if (acceptOrderDismissStatus.equalsIgnoreCase("confirm")) {
                    changeStatus("Approved");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openRejectReservationDialog() {
        try {
            // Reasons go in as one comma-separated string; whatever the dialog hands back is taken
            // as the reason, and the booking is cancelled.
            RejectReasonDialogFragment rejectReasonDialogFragment = RejectReasonDialogFragment.getInstance("Customer cancelled,Fully booked,Customer error,Other");
            rejectReasonDialogFragment.show(getChildFragmentManager(), "reject_reservation");
            rejectReasonDialogFragment.setDialogDismissListener(any -> {
                cancelReason = (String) any;
                changeStatus("Cancel");
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchData() {
        // A new thread runs on each call, so quick repeated calls can overlap and the last
        // response to arrive decides what the list shows.
        Thread t = new Thread(this::fetchOrders);
        t.start();
    }

    private void fetchOrders() {
        try {
            if (getActivity() != null)
                getActivity().runOnUiThread(() -> llLoading.setVisibility(View.VISIBLE));
            HashMap<String, String> params = new HashMap<>();
            params.put("restaurant_id", myApp.getMyPreferences().getLoggedInRestaurant().id);
            // Any filter other than "all" asks for previous bookings within a date range
            boolean isAllFilterApplied = !sort_by.equalsIgnoreCase("all");
            // previous_status=1 and from_date/to_date are sent together only when sort_by is not
            // "all"; "all" sends just restaurant_id and nopaginate.
            if (isAllFilterApplied) {
                params.put("previous_status", "1");
            }
            // Asks for every matching booking in one response, so no paging is done here.
            params.put("nopaginate", "1");
            if (isAllFilterApplied) {
                if (!custom) {
                    // "Today" sends toDate as both ends, so for a fragment created on 2024-05-10
                    // both dates are "2024-05-10"; fromDate is not used in this case.
                    if (sort_by.equalsIgnoreCase("Today")) {
                        params.put("from_date", toDate.replace("/", "-"));
                        params.put("to_date", toDate.replace("/", "-"));
                    } else if (sort_by.equalsIgnoreCase("ThisWeek")) {
                        // Week, month and year send today as to_date and ask
                        // CommonFunctions.getPreviousDate for from_date with offsets of -6, -30
                        // and -365 from today.
                        params.put("to_date", CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd").replace("/", "-"));
                        params.put("from_date", CommonFunctions.getPreviousDate(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd").replace("/", "-"), -6));
                    } else if (sort_by.equalsIgnoreCase("ThisMonth")) {
                        params.put("to_date", CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd").replace("/", "-"));
                        params.put("from_date", CommonFunctions.getPreviousDate(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd").replace("/", "-"), -30));
                    } else if (sort_by.equalsIgnoreCase("ThisYear")) {
                        params.put("to_date", CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd").replace("/", "-"));
                        params.put("from_date", CommonFunctions.getPreviousDate(CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd").replace("/", "-"), -365));
                    } else {
                        // Any other key that is not "custom" falls back to the stored fromDate and
                        // toDate, the same as a custom range.
                        params.put("from_date", fromDate.replace("/", "-"));
                        params.put("to_date", toDate.replace("/", "-"));
                    }
                } else {
                    params.put("from_date", fromDate.replace("/", "-"));
                    params.put("to_date", toDate.replace("/", "-"));
                }
            }
            AndroidNetworking.get(ApiEndPoints.bookings)
                    .addQueryParameter(params).build().getAsObjectList(Reservation.class, new ParsedRequestListener<List<Reservation>>() {
                @Override
                public void onResponse(List<Reservation> response) {
                    try {
                        // Both lists are cleared first so entries from the previous load and
                        // previous filter never remain.
                        reservations.clear();
                        reservationArrayList.clear();
                        reservationArrayList.addAll(response);
                        // Date-range loads show every booking under one "Completed bookings (n)"
                        // header, whatever its status.
                        if (isAllFilterApplied) {
                            reservations.add(new OrderStatusIndicatorHeader("Completed bookings (" + reservationArrayList.size() + ")"));
                            reservations.addAll(reservationArrayList);
                        } else {
                            // The "all" load is split by status into pending, then
                            // cancel/cancelled, then approved, under counted headers; empty groups
                            // get no header, and other statuses are not shown. For example 2
                            // pending and 3 approved give 7 entries: a Pending (2) header, 2 rows,
                            // a Completed (3) header, 3 rows.
                            List<Object> pendingOrders = reservationArrayList.stream()
                                    .filter(order -> order.status.equalsIgnoreCase("pending"))
                                    .collect(Collectors.toList());
                            List<Object> cancelled = reservationArrayList.stream()
                                    .filter(order -> order.status.equalsIgnoreCase("cancel") || order.status.equalsIgnoreCase("cancelled"))
                                    .collect(Collectors.toList());
                            List<Object> inProgressOrders = reservationArrayList.stream()
                                    .filter(order -> order.status.equalsIgnoreCase("approved"))
                                    .collect(Collectors.toList());
                            if (!pendingOrders.isEmpty()) {
                                reservations.add(new OrderStatusIndicatorHeader("Pending bookings (" + pendingOrders.size() + ")"));
                                reservations.addAll(pendingOrders);
                            }

                            if (!cancelled.isEmpty()) {
                                reservations.add(new OrderStatusIndicatorHeader("Cancelled bookings (" + cancelled.size() + ")"));
                                reservations.addAll(cancelled);
                            }

                            if (!inProgressOrders.isEmpty()) {
                                reservations.add(new OrderStatusIndicatorHeader("Completed bookings (" + inProgressOrders.size() + ")"));
                                reservations.addAll(inProgressOrders);
                            }
                        }
                        // The adapter is notified on the UI thread after the list has been
                        // rebuilt, so it redraws from the filled list.
                        if (getActivity() != null)
                            getActivity().runOnUiThread(() -> {
                                llLoading.setVisibility(View.GONE);
                                llData.setVisibility(View.VISIBLE);
                                reservationsAdapter.notifyDataSetChanged();
                            });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    try {
                        if (getActivity() != null)
                            getActivity().runOnUiThread(() -> {
                                llLoading.setVisibility(View.GONE);
                                llNoRecord.setVisibility(View.VISIBLE);
                            });
                        anError.printStackTrace();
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
     * Needs the reservation field set to the target booking, and for "Cancel" also cancelReason;
     * the status text is sent as given, "Approved" or "Cancel".
     */
    private void changeStatus(String status) {
        try {
            if (getActivity() != null)
                getActivity().runOnUiThread(() -> progressDialog.show());
            HashMap<String, String> params = new HashMap<>();
            params.put("restaurant_id", myApp.getMyPreferences().getLoggedInRestaurant().id);
            // cancel_reason is only sent with a cancellation; approvals send restaurant_id and
            // status alone.
            if (status.equalsIgnoreCase("Cancel")) {
                params.put("cancel_reason", cancelReason);
            }
            params.put("status", status);
            // The booking id goes into the path, and every value, including status, is sent as a
            // query parameter on a POST.
            AndroidNetworking.post(ApiEndPoints.bookings + "/" + reservation.id + "/change-status")
                    .addQueryParameter(params).build().getAsObject(Reservation.class, new ParsedRequestListener<Reservation>() {
                @Override
                public void onResponse(Reservation response) {
                    try {
                        if (getActivity() != null)
                            getActivity().runOnUiThread(() -> progressDialog.dismiss());
                        // The reason is cleared only on success, so after a failed cancel the old
                        // reason stays stored until the next reject dialog sets a new one.
                        cancelReason = "";
                        // The printer routing matches the row print action; the IP and fallback
                        // routes print the server's returned booking, while the other routes print
                        // the stored reservation as it was before the change.
                        if (!myApp.getMyPreferences().getDefaultPrinter().equalsIgnoreCase("mobile")) {
                            if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains("imin")) {
                                myApp.iMinPrinterUtils.printReservation(reservation, myApp.restaurantLogo);
                            } else if (myApp.getMyPreferences().getDefaultPrinter().equalsIgnoreCase(getString(R.string.ubsidi_cs30))) {
                                cs20PrintHelper.printReservation(reservation, myApp.restaurantLogo);
                            } else if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains("ip printer")) {
                                if (zoneRichPrinter == null) {
                                    ToastUtils.makeToast(getActivity(), "Printer is not connected");
                                } else {
                                    zoneRichPrinter.connectPrinter(myApp.getMyPreferences().getPrinterIP());
                                    zoneRichPrinter.printReservation(response, myApp.restaurantLogo);
                                }
                            } else if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains(Constants.KP_80) || myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains(Constants.KP80)) {
                                try {
                                    if (bluetoothPrinter != null) {
                                        if (bluetoothPrinter.getConnectedPrinter() != null) {
                                            CommonFunctions.functionThatDelay(200);
                                            bluetoothPrinter.printReservation(reservation, myApp.restaurantLogo);
                                        } else {
                                            ToastUtils.makeToast(getActivity(), "No bluetooth device found.");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                sunmiPrinter.printReservation(getActivity(), response);
                            }
                        }
                        // Reloads with the current filter so the booking moves to its new status
                        // group.
                        fetchData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    try {
                        anError.printStackTrace();
                        if (getActivity() != null)
                            getActivity().runOnUiThread(() -> progressDialog.dismiss());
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

    private void updateOrderTakingStatus() {
        // The switch shows the stored online_order flag of the logged-in restaurant, where "Yes"
        // in any case means on.
        switchCompat.setChecked(myApp.getMyPreferences().getLoggedInRestaurant().online_order.equalsIgnoreCase("Yes"));
        // fromCalendar is shared and shifted back one more day on every call, so after the first
        // call fromDate is yesterday, after a second call two days ago, while toDate stays the
        // creation day.
        fromCalendar.add(Calendar.DAY_OF_MONTH, -1);
        fromDate = CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd");
        toDate = CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd");
    }

    private ArrayList<RestaurantOrder> sortOrdersByNew(ArrayList<RestaurantOrder> orders) {
        Collections.sort(orders, (o1, o2) -> {
            Date o1SLA = !Validators.isNullOrEmpty(o1.order_type) ? CommonFunctions.convertStringDateToDate(o1.delivery_date.split("T")[0] + " " + o1.delivery_time, "dd-MM-yyyy hh:mm a") : CommonFunctions.convertStringDateToDate(CommonFunctions.formatUnknownDateTime(o1.created.replace(":", ""), "yyyy-MM-dd'T'hhmmssZ", "dd-MM-yyyy hh:mm a"), "dd-MM-yyyy hh:mm a");
            Date o2SLA = !Validators.isNullOrEmpty(o2.order_type) ? CommonFunctions.convertStringDateToDate(o2.delivery_date.split("T")[0] + " " + o2.delivery_time, "dd-MM-yyyy hh:mm a") : CommonFunctions.convertStringDateToDate(CommonFunctions.formatUnknownDateTime(o2.created.replace(":", ""), "yyyy-MM-dd'T'hhmmssZ", "dd-MM-yyyy hh:mm a"), "dd-MM-yyyy hh:mm a");
            return o1SLA.compareTo(o2SLA);
        });
        return orders;
    }

    @Override
    public void onStop() {
        // Closes the progress dialog on stop so it is not left open over a fragment that is no
        // longer visible.
        if (getActivity() != null && progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onStop();
    }
}
