/*
 * Shows a restaurant's bookings from the bookings home endpoint, grouped under header rows, and
 * lets staff view, accept, cancel and print them and turn booking intake on or off. Loading starts
 * on a background thread and fills reservationsOriginal from the pending_bookings array.
 * sortReservations then rebuilds the shared reservationsList that the adapter renders. Row actions
 * store the booking id in id_2 before opening a dialog, and the dialog result calls changeStatus,
 * which reads id_2 and cancelReason, posts the new status, prints the returned booking, shows a
 * snackbar and reloads. The booking switch only changes through a password dialog, after which its
 * state is read again from preferences.
 */
package com.alrovik.partner1.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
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
import com.alrovik.partner1.models.OrderStatusIndicatorHeader;
import com.alrovik.partner1.models.Reservation;
import com.alrovik.partner1.models.RestaurantOrderResponse;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.Constants;
import com.alrovik.partner1.utils.LogUtils;
import com.alrovik.partner1.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ReservationsFragment extends BaseFragment {

    private RecyclerView rvOrders;
    private SwitchCompat switchCompat;
    private ReservationsAdapter reservationsAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private CoordinatorLayout coordinatorLayout;

    private Snackbar snackbar;
    private Snackbar greySnackBar;

    private RestaurantOrderResponse ordersResponse;
    /**
     * Holds OrderStatusIndicatorHeader entries and Reservation entries mixed together. The adapter
     * was built with this same list object, so it is only cleared and refilled in place and never
     * reassigned.
     */
    private ArrayList<Object> reservationsList = new ArrayList<>();
    /**
     * Bookings as parsed from the last response, before grouping. sortReservations reads from this
     * list to rebuild reservationsList.
     */
    private ArrayList<Reservation> reservationsOriginal = new ArrayList<>();

    /**
     * The anonymous TypeToken subclass keeps the List<Reservation> element type at runtime, so
     * Gson builds Reservation objects rather than generic maps.
     */
    private Type reservationType = new TypeToken<List<Reservation>>() {
    }.getType();

    private final Calendar toCalendar = Calendar.getInstance();
    private LinearLayout llLoading, llNoRecord;
    private SunmiPrinter sunmiPrinter;
    /**
     * Static, so one instance is shared by every ReservationsFragment. It is created only when a
     * printer IP is saved, which is why both IP print paths check it for null.
     */
    public static ZoneRichPrinter zoneRichPrinter;
    private BluetoothPrinter bluetoothPrinter;

    private TextView tvViewAll;
    private CS20PrintHelper cs20PrintHelper;

    public static ReservationsFragment getInstance() {
        return new ReservationsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reservations, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        try {

            // cs20PrintHelper is created only when the CS30 printer is the default when the view
            // is created. Both print chains call it under the same exact-name test.
            if (myApp.getMyPreferences().getDefaultPrinter().equalsIgnoreCase(getString(R.string.ubsidi_cs30))) {
                cs20PrintHelper = new CS20PrintHelper();
            }

            // Sets the switch before setListeners attaches its listener, so this first sync does
            // not open the password dialog.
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
    protected void initViews(View view) {
        super.initViews(view);

        try {
            sunmiPrinter = new SunmiPrinter(getActivity());

            if (!Validators.isNullOrEmpty(myApp.getMyPreferences().getPrinterIP())) {
                ReservationsFragment.zoneRichPrinter = new ZoneRichPrinter(getActivity());
            }

            bluetoothPrinter = new BluetoothPrinter(getActivity());


            rvOrders = view.findViewById(R.id.rvReservations);
            switchCompat = view.findViewById(R.id.switchReservations);
            llLoading = view.findViewById(R.id.llLoading);
            llNoRecord = view.findViewById(R.id.llNoRecord);
            tvViewAll = view.findViewById(R.id.tvViewAll);

            swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);


            // The adapter takes four click callbacks in this order: row tap opens the detail
            // sheet, then confirm, cancel and print. Every callback except print stores the
            // booking id in id_2 first, because the later dialog callbacks and changeStatus read
            // the id from that field, not from the row.
            reservationsAdapter = new ReservationsAdapter(
                    getActivity(),
                    reservationsList,
                    (v, position, item) -> {
                        Reservation reservation = (Reservation) item;
                        id_2 = reservation.id;
                        ReservationViewBottomSheetFragment reservationViewBottomSheetFragment = ReservationViewBottomSheetFragment.getInstance(reservation);
                        reservationViewBottomSheetFragment.show(getChildFragmentManager(), "reservation_view");
                        // The detail sheet reports accept or reject through
                        // reservationViewDismissListener, which opens the same dialogs as the row
                        // buttons.
                        reservationViewBottomSheetFragment.setDialogDismissListener(reservationViewDismissListener);
                    }, (v, position, item) ->
            {
                // Confirm

                Reservation reservation = (Reservation) item;
                id_2 = reservation.id;
                openConfirmReservationDialog();

            }, (v, position, item) -> {
                // Cancel

                Reservation reservation = (Reservation) item;
                id_2 = reservation.id;
                openRejectReservationDialog();

            }, (v, position, item) -> {
                // Print

                Reservation reservation = (Reservation) item;
                // Chooses the printer by the saved default printer name. For mobile nothing
                // prints; otherwise the first match wins, tested in this order: iMin substring,
                // exact CS30 name, ip printer substring, either KP80 constant. Any other name
                // falls through to the Sunmi printer. changeStatus repeats this chain for the
                // updated booking.
                if (!myApp.getMyPreferences().getDefaultPrinter().equalsIgnoreCase("mobile")) {

                    if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains("imin")) {
                        myApp.iMinPrinterUtils.printReservation(reservation, myApp.restaurantLogo);

                    } else if (myApp.getMyPreferences().getDefaultPrinter().equalsIgnoreCase(getString(R.string.ubsidi_cs30))) {
                        cs20PrintHelper.printReservation(reservation, myApp.restaurantLogo);

                    } else if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains("ip printer")) {
                        if (ReservationsFragment.zoneRichPrinter == null) {
                            CommonFunctions.showSnackBar(getActivity(), coordinatorLayout, "Printer is not connected");
                            return;
                        }
                        // Connects to the saved IP before every print, not once per session.
                        ReservationsFragment.zoneRichPrinter.connectPrinter(myApp.getMyPreferences().getPrinterIP());
                        ReservationsFragment.zoneRichPrinter.printReservation(reservation, myApp.restaurantLogo);
                    } else if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains(Constants.KP_80) || myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains(Constants.KP80)) {
                        try {
                            if (bluetoothPrinter != null) {
                                if (bluetoothPrinter.getConnectedPrinter() != null) {
                                    // Pauses 200 ms before sending to the connected Bluetooth
                                    // printer. If no printer is connected, a toast appears and
                                    // nothing prints.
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
            }


            );

            rvOrders.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            rvOrders.setNestedScrollingEnabled(false);
            // The decoration gets the adapter, which is backed by the mixed list of header rows
            // and bookings.
            rvOrders.addItemDecoration(new StickHeaderItemDecoration(reservationsAdapter));
            rvOrders.setAdapter(reservationsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openConfirmReservationDialog() {

        try {
            ConfirmationDialogFragment confirmationDialogFragment = ConfirmationDialogFragment.getInstance(
                    "Accept Booking",
                    "Do you want to confirm this booking?", false
            );
            confirmationDialogFragment.show(getChildFragmentManager(), "reservation_accept");
            confirmationDialogFragment.setDialogDismissListener(o -> {
                String s = (String) o;
                // Only a result of confirm, ignoring case, sends Approved. Any other result closes
                // the dialog without a request.
                if (s.equalsIgnoreCase("confirm")) {
                    changeStatus("Approved");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {
        try {
            switchCompat.setOnCheckedChangeListener(checkedChangeListener);
            // Pull to refresh reuses fetchData, so a refresh also runs fetchOrders on its own
            // thread.
            swipeRefreshLayout.setOnRefreshListener(this::fetchData);

            tvViewAll.setOnClickListener(view -> {

                FragmentTransaction fragmentTransaction =
                        getActivity().getSupportFragmentManager().beginTransaction();
                // Replaces the content of the activity's nav host with the full bookings screen
                // and adds the change to the back stack, so Back returns here.
                fragmentTransaction.replace(R.id.nav_host_fragment, ReservationsAllFragment.getInstance(), "all_reservations");
                fragmentTransaction.addToBackStack("let_go_back");
                fragmentTransaction.commit();
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openRejectReservationDialog() {

        try {
            RejectReasonDialogFragment rejectReasonDialogFragment = RejectReasonDialogFragment.getInstance(
                    "Customer cancelled,Fully booked,Customer error,Other"
            );
            rejectReasonDialogFragment.show(getChildFragmentManager(), "reject_reservation");
            rejectReasonDialogFragment.setDialogDismissListener(o -> {
                String s = (String) o;
                // Whatever string the dialog returns becomes the cancel reason, and a Cancel
                // request follows at once. changeStatus sends the reason and resets it only after
                // success.
                cancelReason = s;
                changeStatus("Cancel");
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateOrderTakingStatus() {
        // The switch mirrors the cached restaurant's booking_status. It is on only for Yes,
        // ignoring case; any other value turns it off.
        switchCompat.setChecked(myApp.getMyPreferences().getLoggedInRestaurant().booking_status.equalsIgnoreCase("Yes"));
    }

    private void fetchData() {
        // Each call starts a new thread running fetchOrders, so overlapping refreshes each start
        // their own thread and request.
        new Thread(this::fetchOrders).start();
    }

    private void fetchOrders() {
        try {

            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    // While pull to refresh already shows its spinner, the full loading view stays
                    // hidden so only one indicator appears.
                    if (swipeRefreshLayout.isRefreshing()) {
                        llLoading.setVisibility(View.GONE);
                    } else {
                        llLoading.setVisibility(View.VISIBLE);
                    }
                });
            }

            HashMap<String, Object> stringObjectHashMap = new HashMap<>();
            stringObjectHashMap.put("restaurant_id", myApp.getMyPreferences().getLoggedInRestaurant().id);

            // GET bookings/home with restaurant_id as the only query parameter.
            AndroidNetworking.get(ApiEndPoints.bookings + "/home")
                    .addQueryParameter(stringObjectHashMap)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {

                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> {
                                    llLoading.setVisibility(View.GONE);
                                    swipeRefreshLayout.setRefreshing(false);
                                });
                            }

                            // Both lists are emptied first, so each response replaces the previous
                            // contents instead of adding to them.
                            reservationsOriginal.clear();
                            reservationsList.clear();

                            try {

                                // Only the pending_bookings array is read. sortReservations then
                                // splits its entries into groups by status and booking date.
                                reservationsOriginal.addAll((Collection<Reservation>) new Gson().fromJson(response.getJSONArray("pending_bookings").toString(), reservationType));
                                sortReservations();

                                if (reservationsOriginal.size() == 0) {
                                    reservationsAdapter.notifyDataSetChanged();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onError(ANError anError) {


                            // On failure the loading and refresh indicators stop and the no-record
                            // view is shown.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> {
                                    llLoading.setVisibility(View.GONE);
                                    llNoRecord.setVisibility(View.VISIBLE);
                                    swipeRefreshLayout.setRefreshing(false);
                                });
                            }

                            LogUtils.e("FETCH RESERVATIONS ERROR");
                            anError.printStackTrace();
                            // The connectivity check separates a lost connection, which gets the
                            // app-wide no-internet handling, from other errors, which are only
                            // logged.
                            if (!CommonFunctions.isConnected(getActivity())) {
                                myApp.noInternet(getActivity());
                            }

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Splits reservationsOriginal into new, in-progress and completed groups and writes them into
     * reservationsList, each group led by a header row. The adapter is refreshed once at the end.
     */
    private void sortReservations() {
        try {
            ArrayList<Reservation> newOrders = new ArrayList<>();
            ArrayList<Reservation> inprogressOrders = new ArrayList<>();
            ArrayList<Reservation> completedOrders = new ArrayList<>();

            // The cutoff is the same clock time one day earlier. For example, at 10:00 the cutoff
            // is 10:00 the previous day, and booking dates are compared against that instant.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -1);
            for (Reservation reservation : reservationsOriginal
            ) {


                // Tests run in order and the first match wins. Pending goes to new whatever its
                // date. Approved with a booking date after the cutoff goes to in progress.
                // Cancelled, or any booking dated before the cutoff, goes to completed. A booking
                // that matches none of these, such as an approved one dated exactly at the cutoff,
                // is left out of the list.
                if (reservation.status.equalsIgnoreCase("pending"))
                    newOrders.add(reservation);
                else if (CommonFunctions.convertStringDateToDate(reservation.booking_date, "yyyy-MM-dd").after(calendar.getTime())
                        && reservation.status.equalsIgnoreCase("approved"))
                    inprogressOrders.add(reservation);
                else if (reservation.status.equalsIgnoreCase("cancel") || CommonFunctions.convertStringDateToDate(reservation.booking_date, "yyyy-MM-dd").before(calendar.getTime()))
                    completedOrders.add(reservation);


            }

            // Rebuilt in place so the adapter keeps pointing at the same list object.
            reservationsList.clear();


            // Each non-empty group gets a header with its count. For example, two pending bookings
            // give New booking (2) followed by those two bookings. An empty group adds no header.
            if (newOrders.size() > 0) {
                reservationsList.add(new OrderStatusIndicatorHeader("New booking" + " (" + newOrders.size() + ")"));
                reservationsList.addAll(newOrders);
            }

            if (inprogressOrders.size() > 0) {
                reservationsList.add(new OrderStatusIndicatorHeader("Booking in progress" + " (" + inprogressOrders.size() + ")"));
                reservationsList.addAll(inprogressOrders);
            }

            if (completedOrders.size() > 0) {
                reservationsList.add(new OrderStatusIndicatorHeader("Completed bookings" + " (" + completedOrders.size() + ")"));
                reservationsList.addAll(completedOrders);
            }

            // Refreshes the whole list, because headers and groups can shift every position.
            reservationsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires on every checked change. The new state is passed as Yes or No to the password dialog,
     * which is made non-cancelable so it cannot be closed with Back or an outside tap.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


            try {
                EnterPasswordDialogFragment enterPasswordDialogFragment = EnterPasswordDialogFragment.getInstance("booking_status", b ? "Yes" : "No");
                enterPasswordDialogFragment.show(getChildFragmentManager(), "enter_password");
                enterPasswordDialogFragment.setCancelable(false);
                enterPasswordDialogFragment.setDialogDismissListener(changeOrderAcceptingStatusDialogListener);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    DialogDismissListener changeOrderAcceptingStatusDialogListener = new DialogDismissListener() {
        @Override
        public void onDialogDismiss(Object obj) {

            // Detaches the listener while the switch is reset from preferences, so setChecked does
            // not reopen the password dialog. Once the dialog closes, the switch shows whatever
            // booking_status is stored.
            switchCompat.setOnCheckedChangeListener(null);

            updateOrderTakingStatus();

            switchCompat.setOnCheckedChangeListener(checkedChangeListener);
        }

        ;
    };

    /**
     * Routes the detail sheet's result: accept and reject reuse the row button dialogs, relying on
     * the id_2 stored when the sheet was opened. Other results do nothing.
     */
    DialogDismissListener reservationViewDismissListener = obj -> {
        String s = (String) obj;
        if (s.equalsIgnoreCase("accept")) {
            openConfirmReservationDialog();
        } else if (s.equalsIgnoreCase("reject")) {
            openRejectReservationDialog();
        }
    };


    /**
     * Sends the status for the booking in id_2 as query parameters on a POST. cancel_reason is
     * added only when the status is Cancel, ignoring case. The response is parsed as the updated
     * Reservation.
     */
    private void changeStatus(String status) {
        try {


            if (getActivity() != null) {
                // Shown on the UI thread. Both success and error dismiss it, and onStop dismisses
                // it if the user leaves first.
                getActivity().runOnUiThread(() -> progressDialog.show());
            }

            HashMap<String, Object> stringObjectHashMap = new HashMap<>();
            stringObjectHashMap.put("restaurant_id", myApp.getMyPreferences().getLoggedInRestaurant().id);
            if (status.equalsIgnoreCase("Cancel")) {
                stringObjectHashMap.put("cancel_reason", cancelReason);
            }

            stringObjectHashMap.put("status", status);

            AndroidNetworking.post(ApiEndPoints.bookings + "/" + id_2 + "/change-status")
                    .addQueryParameter(stringObjectHashMap)
                    .build()
                    .getAsObject(Reservation.class, new ParsedRequestListener<Reservation>() {
                        @Override
                        public void onResponse(Reservation response) {

                            try {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(() -> progressDialog.dismiss());
                                }
                                // Cleared only after success, so after a failed cancel the chosen
                                // reason stays in the field until the next rejection overwrites
                                // it.
                                cancelReason = "";

                                // Prints the booking as returned by the server, carrying its new
                                // status. Unlike the row print button, a missing IP printer only
                                // shows a snackbar here, and the flow still reaches the status
                                // snackbar and the reload.
                                if (!myApp.getMyPreferences().getDefaultPrinter().equalsIgnoreCase("mobile")) {

                                    if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains("imin")) {
                                        myApp.iMinPrinterUtils.printReservation(response, myApp.restaurantLogo);

                                    } else if (myApp.getMyPreferences().getDefaultPrinter().equalsIgnoreCase(getString(R.string.ubsidi_cs30))) {
                                        cs20PrintHelper.printReservation(response, myApp.restaurantLogo);

                                    } else if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains("ip printer")) {
                                        if (ReservationsFragment.zoneRichPrinter == null) {
                                            CommonFunctions.showSnackBar(getActivity(), coordinatorLayout, "Printer is not connected");
                                        } else {
                                            ReservationsFragment.zoneRichPrinter.connectPrinter(myApp.getMyPreferences().getPrinterIP());
                                            ReservationsFragment.zoneRichPrinter.printReservation(response, myApp.restaurantLogo);
                                        }
                                    } else if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains(Constants.KP_80) || myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains(Constants.KP80)) {
                                        try {
                                            if (bluetoothPrinter != null) {
                                                if (bluetoothPrinter.getConnectedPrinter() != null) {
                                                    CommonFunctions.functionThatDelay(200);
                                                    bluetoothPrinter.printReservation(response, myApp.restaurantLogo);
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

                                showSnackBar(status, response);

                                // Reloads so the changed booking moves into its new group.
                                fetchData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            anError.printStackTrace();

                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> progressDialog.dismiss());
                            }

                            if (!CommonFunctions.isConnected(getActivity())) {
                                myApp.noInternet(getActivity());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSnackBar(String status, Reservation reservation) {
        try {


            // The view action reopens the detail sheet for the returned booking. Closing that
            // sheet with any result only reloads the list; it does not route accept or reject.
            snackbar = Snackbar
                    .make(coordinatorLayout, "Reservation status has been changed", Snackbar.LENGTH_LONG)
                    .setActionTextColor(getResources().getColor(R.color.white))
                    .setAction("view", view -> {

                        ReservationViewBottomSheetFragment reservationViewBottomSheetFragment = ReservationViewBottomSheetFragment.getInstance(reservation);
                        reservationViewBottomSheetFragment.show(getChildFragmentManager(), "reservation_view");
                        reservationViewBottomSheetFragment.setDialogDismissListener(new DialogDismissListener() {
                            @Override
                            public void onDialogDismiss(Object obj) {


                                fetchData();

                            }

                            ;
                        });
                    });

            // Orange for cancellations, green for every other status.
            if (status.equalsIgnoreCase("cancel")) {
                snackbar.setBackgroundTint(ContextCompat.getColor(getActivity(), R.color.orders_card_bg_orange));
            } else {
                snackbar.setBackgroundTint(ContextCompat.getColor(getActivity(), R.color.orders_card_bg_green));
            }

            snackbar.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * id_2 is written when a row or its sheet is acted on, and cancelReason by the reject dialog.
     * Both are read when changeStatus builds its request.
     */
    String cancelReason = "";
    int id_2;

    @Override
    public void onStop() {

        try {
            // Dismissed here so the progress dialog does not stay over a stopped fragment while a
            // status request is still running.
            if (getActivity() != null && progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onStop();
    }
}
