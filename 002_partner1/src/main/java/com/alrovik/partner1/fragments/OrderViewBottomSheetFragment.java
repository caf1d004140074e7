/*
 * Shows one order in a bottom sheet and lets staff act on it and print it. The order is loaded
 * from the orders endpoint, parsed with Gson into orderDetail, and bound into text rows, two lists
 * and a set of action buttons. Accepting, rejecting, delaying and marking an order delivered each
 * post to the order's change-status endpoint or open a follow-up dialog; a successful change
 * updates orderDetail and the status-message fields in place. Printing then picks a printer from
 * the saved default-printer preference, prints a customer copy and may offer a kitchen copy.
 * Finally it notifies the host listener, sends a local status-change broadcast and closes the
 * sheet.
 */
package com.alrovik.partner1.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.OrderedProductItemsAdapter;
import com.alrovik.partner1.adapters.SurChargesAdapter;
import com.alrovik.partner1.base.BaseBottomSheet;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.common.bluetoothprinter.BluetoothPrinter;
import com.alrovik.partner1.common.printer.CS20PrintHelper;
import com.alrovik.partner1.common.printer.SunmiPrinter;
import com.alrovik.partner1.common.printer.ZoneRichPrinter;
import com.alrovik.partner1.interfaces.DialogDismissListener;
import com.alrovik.partner1.models.OrderDetail;
import com.alrovik.partner1.models.OrderProductDetail;
import com.alrovik.partner1.models.SurChargesModel;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.Constants;
import com.alrovik.partner1.utils.LogUtils;
import com.alrovik.partner1.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Bottom sheet bound to a single order. myApp, progressDialog, ivClose, intentExtrasData and
 * loggedInRestaurant are not declared here and come from BaseBottomSheet. Order type numbers
 * select the labels: 0 shows table number and guests, 1 shows a delivery address, and 2 uses
 * collection wording. Any value above 0 takes the timed path, which covers the pre-order check,
 * the set-time sheet on accept and the delay button.
 */
public class OrderViewBottomSheetFragment extends BaseBottomSheet {

    /**
     * Both lists read from the ArrayLists declared below. The fetch response appends to those
     * lists and then notifies the adapters.
     */
    private RecyclerView rvCartItems, rvSurCharges;
    private ImageView ivPrint, ivMethod;
    private TextView tvReadMore, tvOrderId, tvOrderType, tvPersonalDetails, tvSubTotal, tvServiceCharge, tvDeliveryFee, tvDiscount, tvTotal, tvAddress,
            tvCardDetails, tvPaymentMethodName, tvTipAmount, tvRewardDiscount, tvRewardDiscountLabel, tvCharityAmount, tvWalletAmount, tvInstructionTitle,
            tvInstructions, tvCancelReasonTitle, tvCancelReason, tvGratuityAmount;
    private View shadowDivider;
    private NestedScrollView nestedScrollView;
    /**
     * Row containers that updateViews shows or hides, one per optional amount. llLoader, llData
     * and llNoRecords are the three panels that fetchOrderDetails switches between.
     */
    private LinearLayout cvInstructions, llCancelReason, llCharityAmount, llDeliveryFee, llDiscount, llTipAmount, llWalletAmountl, llRewardDiscount, llLoader, llData,
            llNoRecords, llServiceCharge, llGratuity;

    /**
     * Read from the arguments in manageIntents and used to build every request URL for this order.
     */
    private String order_id;
    /**
     * Stays -1 if the argument is missing or is not an Integer. Every "order_type > 0" check then
     * fails, so the order is handled like a type 0 order without the type 0 labels.
     */
    private int order_type = -1;

    /**
     * Set once when the fetch response is parsed, then changed in place by the status handlers.
     * Later prints and the broadcast therefore carry the new status, the preparation time or the
     * failed reason.
     */
    private OrderDetail orderDetail;
    private OrderedProductItemsAdapter productItemsAdapter;
    /**
     * The adapter holds this same list instance, so appending to it and calling
     * notifyDataSetChanged is enough to show the items.
     */
    private ArrayList<OrderProductDetail> productDetails = new ArrayList<>();

    private ArrayList<SurChargesModel> surChargesArrayList = new ArrayList<>();
    private SurChargesAdapter surChargesAdapter;

    private BluetoothPrinter bluetoothPrinter;
    /**
     * Recomputed in updateViews. The initial true matters only before the first successful bind.
     */
    private boolean isPreOrder = true;
    private MaterialButton btnAccept, btnReject, btnSetReminder, btnDelay;

    /**
     * Printer helpers created in initViews. continuePrint uses only the one that matches the
     * preference. cs20PrintHelper stays null unless the default printer equals the cs30 string
     * resource at that time.
     */
    private SunmiPrinter sunmiPrinter;
    private ZoneRichPrinter zoneRichPrinter;
    private CS20PrintHelper cs20PrintHelper;
    private Snackbar snackbar;

    /**
     * Supplied by the host. On most finishing paths, onDialogDismiss("refresh") is called on it,
     * and several of those paths only broadcast and dismiss when it is non-null.
     */
    private DialogDismissListener dialogDismissListener;

    /**
     * True for a reprint from the print icon, false for a print that follows a status change. When
     * true, every print method skips the kitchen-copy prompt, and a missing Bluetooth printer does
     * not close the sheet.
     */
    private boolean justPrint = false;

    /**
     * Factory that stores the order type and id in the arguments, under the same keys that
     * manageIntents looks up.
     */
    public static OrderViewBottomSheetFragment getInstance(int orderType, String order_id) {
        OrderViewBottomSheetFragment bottomSheetFragment = new OrderViewBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("order_type", orderType);
        bundle.putString("order_id", order_id);
        bottomSheetFragment.setArguments(bundle);
        return bottomSheetFragment;
    }

    /**
     * Set after construction because the listener cannot travel in the argument Bundle.
     */
    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the sheet layout without attaching it; the framework adds the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_orderview_bottomsheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch starts only once the view exists, because its callbacks write into the views
        // found in initViews.
        fetchData();
    }


    /**
     * Runs fetchOrderDetails on a new thread. That thread only shows the loader and enqueues the
     * asynchronous request; all view changes are posted back with runOnUiThread.
     */
    private void fetchData() {
        Thread t = new Thread(this::fetchOrderDetails);
        t.start();
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();
        try {
            if (intentExtrasData.containsKey("order_id")) {
                // String.valueOf accepts whatever type was stored, so a numeric id also becomes a
                // usable URL segment.
                order_id = String.valueOf(intentExtrasData.get("order_id"));
            }
            if (intentExtrasData.containsKey("order_type")) {
                // The cast needs an Integer. Any other type throws, the catch below swallows it,
                // and order_type keeps -1.
                order_type = (int) intentExtrasData.get("order_type");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        try {
            zoneRichPrinter = new ZoneRichPrinter(getActivity());
            // The CS20 helper is built only when the cs30 printer is already the default. If the
            // preference changes later, continuePrint's cs30 branch calls a null helper, and the
            // exception ends up in that method's catch.
            if (myApp.getMyPreferences().getDefaultPrinter().equalsIgnoreCase(getString(R.string.ubsidi_cs30))) {
                cs20PrintHelper = new CS20PrintHelper();
            }
            sunmiPrinter = new SunmiPrinter(getActivity());
            bluetoothPrinter = new BluetoothPrinter(getActivity());

            ivClose = view.findViewById(R.id.ivClose);
            ivPrint = view.findViewById(R.id.ivPrint);
            tvReadMore = view.findViewById(R.id.tvReadMore);
            shadowDivider = view.findViewById(R.id.shadowDivider);
            nestedScrollView = view.findViewById(R.id.nestedScroll);
            rvCartItems = view.findViewById(R.id.rvCartItems);
            rvSurCharges = view.findViewById(R.id.rvSurCharges);
            tvOrderId = view.findViewById(R.id.tvOrderId);
            tvOrderType = view.findViewById(R.id.tvOrderType);
            tvPersonalDetails = view.findViewById(R.id.tvPersonalDetails);
            tvSubTotal = view.findViewById(R.id.tvSubtotal);
            tvServiceCharge = view.findViewById(R.id.tvServiceFee);
            tvDeliveryFee = view.findViewById(R.id.tvDeliveryFee);
            tvDiscount = view.findViewById(R.id.tvDiscount);
            tvTotal = view.findViewById(R.id.tvTotal);
            tvAddress = view.findViewById(R.id.tvAddress);
            tvCardDetails = view.findViewById(R.id.tvCardDetails);
            ivMethod = view.findViewById(R.id.ivMethod);
            tvPaymentMethodName = view.findViewById(R.id.tvPaymentMethodName);
            tvTipAmount = view.findViewById(R.id.tvTipAmount);
            tvRewardDiscount = view.findViewById(R.id.tvRewardDiscount);
            tvRewardDiscountLabel = view.findViewById(R.id.tvRewardDiscountLabel);
            tvCharityAmount = view.findViewById(R.id.tvCharityAmount);
            tvWalletAmount = view.findViewById(R.id.tvWalletAmount);
            tvInstructionTitle = view.findViewById(R.id.tvInstructionsTitle);
            cvInstructions = view.findViewById(R.id.cvInstruction);
            tvInstructions = view.findViewById(R.id.tvInstructions);
            btnAccept = view.findViewById(R.id.btnAccept);
            btnReject = view.findViewById(R.id.btnReject);
            btnSetReminder = view.findViewById(R.id.btnReminder);
            btnDelay = view.findViewById(R.id.btnDelayOrder);
            tvCancelReasonTitle = view.findViewById(R.id.tvCancelReasionTitle);
            llCancelReason = view.findViewById(R.id.llCancelReason);
            tvCancelReason = view.findViewById(R.id.tvCancelReason);

            llCharityAmount = view.findViewById(R.id.ll_CharityAmount);
            llDeliveryFee = view.findViewById(R.id.ll_Delivery);
            llDiscount = view.findViewById(R.id.ll_Discount);
            llTipAmount = view.findViewById(R.id.ll_TipAmount);
            llWalletAmountl = view.findViewById(R.id.ll_WalletAmount);
            llRewardDiscount = view.findViewById(R.id.llRewardDiscount);
            llLoader = view.findViewById(R.id.llLoading);
            llData = view.findViewById(R.id.llData);
            llNoRecords = view.findViewById(R.id.llNoRecord);
            llServiceCharge = view.findViewById(R.id.ll_ServiceCharge);
            llGratuity = view.findViewById(R.id.ll_Gratuity);
            tvGratuityAmount = view.findViewById(R.id.tvGratuityAmount);

            // Nested scrolling is turned off on both lists so the outer NestedScrollView scrolls
            // them together with the rest of the page.
            rvCartItems.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            productItemsAdapter = new OrderedProductItemsAdapter(productDetails, true);
            rvCartItems.setNestedScrollingEnabled(false);
            rvCartItems.setAdapter(productItemsAdapter);

            rvSurCharges.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            surChargesAdapter = new SurChargesAdapter(requireActivity(), surChargesArrayList, (pos, item) -> {

            });
            rvSurCharges.setNestedScrollingEnabled(false);
            rvSurCharges.setAdapter(surChargesAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        try {
            // Marking the print as a reprint makes the print flow produce one customer copy and
            // then finish, with no kitchen-copy question.
            ivPrint.setOnClickListener(view1 -> {
                justPrint = true;
                printOrder();
            });
            // The divider appears only while the content is scrolled away from the top, at scrollY
            // 0 it is hidden.
            nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                if (scrollY == 0) {
                    shadowDivider.setVisibility(View.INVISIBLE);
                } else {
                    shadowDivider.setVisibility(View.VISIBLE);
                }
            });

            // The current state is read from the label text: any label containing "less" means the
            // text is expanded. The 50-character cut matches updateViews. An 80-character note
            // shows 50 characters, all 80 after "Read more", and 50 again after "Read less".
            tvReadMore.setOnClickListener(view1 -> {
                if (tvReadMore.getText().toString().contains("less")) {
                    tvReadMore.setText("Read more");
                    if (orderDetail.order_description.length() > 50) {
                        tvInstructions.setText(orderDetail.order_description.substring(0, 50));
                    } else {
                        tvInstructions.setText(orderDetail.order_description);
                    }
                } else {
                    tvReadMore.setText("Read less");
                    tvInstructions.setText(orderDetail.order_description);
                }
            });

            btnAccept.setOnClickListener(view1 -> {
                // The button's meaning comes from the label that updateViews set. "Accept" on a
                // timed order (type > 0) opens the set-time sheet, whose result arrives in
                // acceptOrderDialogListener. On type 0 or -1 it posts "Accepted" at once.
                if (btnAccept.getText().toString().equalsIgnoreCase("accept")) {
                    if (this.order_type > 0) {
                        OrderSetTimeBottomSheetFragment setTimeBottomSheetFragment = OrderSetTimeBottomSheetFragment.getInstance(this.order_type, this.order_id);
                        setTimeBottomSheetFragment.show(getFragmentManager(), "accept_order_set_time");
                        setTimeBottomSheetFragment.setDialogDismissListener(acceptOrderDialogListener);
                    } else {
                        acceptOrder("Accepted");
                    }
                } else {
                    // Any other label ("Ready to serve", "Ready to collect", "Mark as delivered")
                    // posts "Delivered", but only while the stored status is accepted.
                    if (orderDetail.status.equalsIgnoreCase("accepted")) {
                        acceptOrder("Delivered");
                    } else {
                        ToastUtils.makeToast(getActivity(), "Unknown action");
                    }
                }
            });

            btnSetReminder.setOnClickListener(view1 -> {
                // The reminder dialog gets the whole orderDetail object rather than the id.
                PreorderSetReminderFragment.getInstance(orderDetail).show(getChildFragmentManager(), "set_reminder");
            });

            btnReject.setOnClickListener(view1 -> {
                // The reject reasons are passed as one comma-separated string. The dialog's String
                // result comes back through rejectOrderDialogListener.
                RejectReasonDialogFragment rejectReasonDialogFragment = RejectReasonDialogFragment.getInstance("Item out of stock, Not taking orders, Customer error, Other");
                rejectReasonDialogFragment.show(getChildFragmentManager(), "reject_order");
                rejectReasonDialogFragment.setDialogDismissListener(rejectOrderDialogListener);
            });

            btnDelay.setOnClickListener(view1 -> {
                // The three-argument factory with true opens the set-time sheet in delay mode. It
                // is shown on the activity's fragment manager, while reject and reminder use this
                // fragment's child manager.
                OrderSetTimeBottomSheetFragment setTimeBottomSheetFragment = OrderSetTimeBottomSheetFragment.getInstance(order_type, order_id, true);
                setTimeBottomSheetFragment.show(getActivity().getSupportFragmentManager(), "delay_order_set_time");
                setTimeBottomSheetFragment.setDialogDismissListener(orderDelayDialogListener);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only a String result counts as a chosen reason; any other result is ignored and nothing is
     * posted.
     */
    DialogDismissListener rejectOrderDialogListener = o -> {
        if (o instanceof String) {
            rejectOrder(String.valueOf(o));
        }
    };

    /**
     * Runs when the set-time sheet closes and posts nothing itself. It records the accepted status
     * and the returned time locally, and that time becomes preparation. The result must be a
     * String, or the cast throws here. Printing then finishes the flow.
     */
    DialogDismissListener acceptOrderDialogListener = o -> {
        this.orderStatusMessage = "Order has been accepted";
        orderDetail.status = "Accepted";
        orderDetail.preparation = (String) o;
        justPrint = false;
        printOrder(); //time is confirmed, now print the order
    };

    /**
     * A delay only broadcasts and closes: it does not print and does not call
     * dialogDismissListener.
     */
    DialogDismissListener orderDelayDialogListener = o -> {
        this.orderStatusMessage = "Order time has been extended";
        sendStatusChangeEvent();
        dismiss();
    };

    /**
     * Posts a status change and reacts according to the status. "Accepted" leads to printing, and
     * the print flow closes the sheet. "Delivered" refreshes the host, broadcasts and closes. Any
     * other string is only stored on orderDetail.
     */
    private void acceptOrder(String status) {
        try {
            if (getActivity() != null) {
                // The progress dialog is shown on the UI thread because this method can be reached
                // from dialog callbacks.
                getActivity().runOnUiThread(() -> progressDialog.show());
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("status", status);

            // The URL is the orders base, then the id, then "/change-status"; the status goes as a
            // query parameter, not in a body.
            AndroidNetworking.post(ApiEndPoints.orders + order_id + "/change-status")
                    .addQueryParameter(params)
                    .build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> progressDialog.dismiss());
                        }

                        orderDetail.status = status;
                        if (status.equalsIgnoreCase("Accepted")) {
                            // Sets the message and rejected flag that sendStatusChangeEvent later
                            // puts into the broadcast.
                            orderDetail.status = "Accepted";
                            orderRejected = false;
                            orderStatusMessage = "Order has been accepted";
                            justPrint = false;
                            printOrder();
                        }
                        if (status.equalsIgnoreCase("Delivered")) {
                            orderRejected = false;
                            orderStatusMessage = "Order has been delivered";
                            if (dialogDismissListener != null) {
                                dialogDismissListener.onDialogDismiss("refresh");
                            }
                            sendStatusChangeEvent();
                            dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    try {
                        anError.printStackTrace();
                        LogUtils.e("Order Status Change error");

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> progressDialog.dismiss());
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
     * Same endpoint as acceptOrder, with status "Failed" and the chosen reason as failed_reason.
     * On success the rejection is recorded locally and printing starts.
     */
    private void rejectOrder(String reason) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> progressDialog.show());
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("failed_reason", reason);
            params.put("status", "Failed");

            AndroidNetworking.post(ApiEndPoints.orders + order_id + "/change-status")
                    .addQueryParameter(params)
                    .build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> progressDialog.dismiss());
                        }

                        // The lowercase "failed" still matches the case-insensitive checks in
                        // printOrder and the print methods. Those checks turn on the "print this
                        // order?" prompt and turn off the kitchen-copy prompt.
                        orderDetail.failed_reason = reason;
                        orderRejected = true;
                        orderStatusMessage = "Order has been rejected";
                        orderDetail.status = "failed";

                        justPrint = false;
                        printOrder();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onError(ANError anError) {
                    try {
                        anError.printStackTrace();
                        LogUtils.e("Order Status Change error");

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> progressDialog.dismiss());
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
     * Loads the order with a GET at IMMEDIATE priority. On success it parses the JSON into
     * orderDetail, fills both lists and binds the views. On a request error, or an exception while
     * building the request, it shows the no-records panel instead.
     */
    private void fetchOrderDetails() {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> llLoader.setVisibility(View.VISIBLE));
            }

            AndroidNetworking.get(ApiEndPoints.orders + order_id)
                    .setPriority(Priority.IMMEDIATE).build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        orderDetail = new Gson().fromJson(response.toString(), OrderDetail.class);

                        myApp.logoAsPerRoleId(orderDetail.user);

                        // The surcharge list becomes visible only when at least one surcharge
                        // exists; otherwise it keeps the layout's visibility.
                        if (orderDetail.surcharges != null && !orderDetail.surcharges.isEmpty()) {
                            rvSurCharges.setVisibility(View.VISIBLE);
                            // Items are appended to the lists, not replacing them, so each list
                            // holds the items of the one fetch started in onViewCreated.
                            surChargesArrayList.addAll(orderDetail.surcharges);
                            surChargesAdapter.notifyDataSetChanged();
                        }

                        if (orderDetail.cart_view != null) {
                            productDetails.addAll(orderDetail.cart_view);
                            productItemsAdapter.notifyDataSetChanged();
                        }

                        updateViews();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse or binding failure only shows a toast; the code after this block
                        // still hides the loader and reveals the data panel.
                        ToastUtils.makeToast(getActivity(), "Order not found");
                    }

                    // Reached after both success and a caught parse failure, so the data panel is
                    // shown in both cases.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            llLoader.setVisibility(View.GONE);
                            llData.setVisibility(View.VISIBLE);
                        });
                    }
                }

                @Override
                public void onError(ANError anError) {
                    try {
                        anError.printStackTrace();

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                llLoader.setVisibility(View.GONE);
                                llNoRecords.setVisibility(View.VISIBLE);
                            });
                        }

                        LogUtils.e("ERROR IN ORDER VIEW");
                        LogUtils.e(anError.getErrorBody());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Covers a failure while building or enqueuing the request, and shows the same panel
            // as onError.
            e.printStackTrace();

            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    llLoader.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.VISIBLE);
                });
            }
        }
    }

    /**
     * Binds orderDetail to every view: the header, the customer block, the amount rows, the
     * payment line and the button set for the current status. It is called once after the fetch.
     * Status handlers change orderDetail later but do not call it again.
     */
    private void updateViews() {
        try {
            if (orderDetail != null) {
                // A pending order cannot be reprinted from the icon; the icon stays in the layout
                // but is hidden.
                if (orderDetail.status.equalsIgnoreCase("pending")) {
                    ivPrint.setVisibility(View.INVISIBLE);
                } else {
                    ivPrint.setVisibility(View.VISIBLE);
                }
                String orderType = CommonFunctions.getOrderType(this.order_type);
                // Only timed orders (type > 0) can be pre-orders. CommonFunctions.isPreOrderNew
                // decides this from the delivery date and the status.
                if (this.order_type > 0) {
                    isPreOrder = CommonFunctions.isPreOrderNew(orderDetail.delivery_date, orderDetail.status);
                } else {
                    isPreOrder = false;
                }

                // The customer block is built line by line, and each optional line is added only
                // when its value is present.
                StringBuilder personalDetails = new StringBuilder("");

                personalDetails.append("Name: ").append(orderDetail.customer_name).append("\n");

                if (!Validators.isNullOrEmpty(orderDetail.customer_phone)) {
                    personalDetails.append("Mobile: ").append(orderDetail.customer_phone).append("\n");
                }

                if (order_type == 0) {
                    personalDetails.append("Table no: ").append(orderDetail.table_no).append("\n");
                    personalDetails.append("Guests: ").append(orderDetail.no_of_guest).append("\n");
                }

                if (order_type == 1) {
                    if (!Validators.isNullOrEmpty(orderDetail.address)) {
                        personalDetails.append("Delivery address: ").append(orderDetail.address).append("\n");
                    }
                }

                if (!Validators.isNullOrEmpty(orderDetail.created)) {
                    // The creation time is parsed with PHP_DATE_TIME_FORMAT_ZULU and shown as
                    // hours and minutes only, for example "14:05".
                    personalDetails.append("Ordered at: ").append(CommonFunctions.formatUnknownDateTime(orderDetail.created, MyApp.PHP_DATE_TIME_FORMAT_ZULU, "HH:mm")).append("\n");
                }

                // A pre-order gets the "Pre-order - " prefix and a required-by time and date, with
                // the date shown as dd/MM/yyyy. Other timed orders show "ASAP" when assoonas
                // equals "asap", and show a time and date otherwise, but only when delivery_time
                // is present.
                if (isPreOrder) {
                    tvOrderType.setText("Pre-order - " + orderType);
                    personalDetails.append("Required by: ").append(CommonFunctions.convertTimeFormat(orderDetail.delivery_time)).append(", ")
                            .append(CommonFunctions.formatUnknownDateTime(orderDetail.delivery_date, MyApp.DEL_TIMEFORMAT, "dd/MM/yyyy"));
                } else {
                    tvOrderType.setText(orderType);
                    if (this.order_type > 0) {
                        if (!Validators.isNullOrEmpty(orderDetail.delivery_time)) {
                            if (orderDetail.assoonas.equalsIgnoreCase("asap")) {
                                personalDetails.append("Required by: ").append("ASAP");
                            } else {
                                personalDetails.append("Required by: ").append(CommonFunctions.convertTimeFormat(orderDetail.delivery_time)).append(", ")
                                        .append(CommonFunctions.formatUnknownDateTime(orderDetail.delivery_date, MyApp.DEL_TIMEFORMAT, "dd/MM/yyyy"));
                            }
                        }
                    }
                }

                // The preparation value stored by acceptOrderDialogListener or by the server is
                // shown as the confirmed time for accepted timed orders.
                if (this.order_type > 0) {
                    if (orderDetail.status.equalsIgnoreCase("accepted")) {
                        personalDetails.append("\nConfirmed for: ").append(orderDetail.preparation);
                    }
                }

                tvOrderId.setText("Order #" + orderDetail.order_number);
                tvPersonalDetails.setText(personalDetails);

                tvSubTotal.setText(String.format("%s%s", myApp.getCurrencySymbol(), MyApp.df.format(orderDetail.order_sub_total)));
                // The total includes the charity amount. A grand total of 20.00 with charity of
                // 1.00 shows as 21.00, in MyApp.df's number format.
                tvTotal.setText(String.format("%s%s", myApp.getCurrencySymbol(), MyApp.df.format(orderDetail.order_grand_total + orderDetail.charity_amount)));

                // Offer and voucher amounts share one discount row. An offer of 2 and a voucher of
                // 3 show as 5, and the row is hidden when the sum is 0.
                if ((orderDetail.offer_amount + orderDetail.voucher_amount) > 0) {
                    tvDiscount.setText(String.format("%s%s", myApp.getCurrencySymbol(), MyApp.df.format((orderDetail.voucher_amount + orderDetail.offer_amount))));
                    llDiscount.setVisibility(View.VISIBLE);
                } else {
                    llDiscount.setVisibility(View.GONE);
                }

                if (orderDetail.reward_offer > 0) {
                    tvRewardDiscountLabel.setText("Redeem Amount" + " (" + orderDetail.reward_offer_percentage + "%)");
                    tvRewardDiscount.setText(String.format("%s%s", myApp.getCurrencySymbol(), MyApp.df.format(orderDetail.reward_offer)));
                    llRewardDiscount.setVisibility(View.VISIBLE);
                } else {
                    llRewardDiscount.setVisibility(View.GONE);
                }

                if (orderDetail.service_charge > 0) {
                    // A restaurant whose service_charge_status is "no" never sees the row, even
                    // when the order has a service charge; the text is still set.
                    if ("no".equalsIgnoreCase(loggedInRestaurant.service_charge_status)) {
                        llServiceCharge.setVisibility(View.GONE);
                    } else {
                        llServiceCharge.setVisibility(View.VISIBLE);
                    }
                    tvServiceCharge.setText(String.format("%s%s", myApp.getCurrencySymbol(), MyApp.df.format(orderDetail.service_charge)));
                } else {
                    llServiceCharge.setVisibility(View.GONE);
                }

                if (orderDetail.delivery_charge > 0) {
                    tvDeliveryFee.setText(String.format("%s%s", myApp.getCurrencySymbol(), MyApp.df.format(orderDetail.delivery_charge)));
                    llDeliveryFee.setVisibility(View.VISIBLE);
                } else {
                    llDeliveryFee.setVisibility(View.GONE);
                }

                if (orderDetail.driver_tip > 0) {
                    tvTipAmount.setText(String.format("%s%s", myApp.getCurrencySymbol(), MyApp.df.format(orderDetail.driver_tip)));
                    llTipAmount.setVisibility(View.VISIBLE);
                } else {
                    llTipAmount.setVisibility(View.GONE);
                }

                // With a positive charity amount the label reads charity_message, then the
                // currency symbol and amount in parentheses. When the amount is 0 the row is
                // hidden. The wallet row below follows the same rule.
                if (orderDetail.charity_amount > 0) {
                    tvCharityAmount.setText(String.format("%s%s", orderDetail.charity_message + "(" + myApp.getCurrencySymbol(), MyApp.df.format(orderDetail.charity_amount)) + ")");
                } else {
                    llCharityAmount.setVisibility(View.GONE);
                }
                if (orderDetail.wallet_amount > 0) {
                    tvWalletAmount.setText(String.format("%s%s", myApp.getCurrencySymbol(), MyApp.df.format(orderDetail.wallet_amount)));
                } else {
                    llWalletAmountl.setVisibility(View.GONE);
                }
                if (Validators.isNullOrEmpty(orderDetail.order_description)) {
                    tvInstructionTitle.setVisibility(View.GONE);
                    cvInstructions.setVisibility(View.GONE);
                } else {
                    tvInstructionTitle.setVisibility(View.VISIBLE);
                    cvInstructions.setVisibility(View.VISIBLE);

                    // The same 50-character limit is used by the Read more toggle in setListeners.
                    if (orderDetail.order_description.length() > 50) {
                        tvReadMore.setVisibility(View.VISIBLE);
                        tvInstructions.setText(orderDetail.order_description.substring(0, 50));
                    } else {
                        tvInstructions.setText(orderDetail.order_description);
                        tvReadMore.setVisibility(View.GONE);
                    }
                }
                if (orderDetail.gratuity > 0) {
                    tvGratuityAmount.setText(String.format("%s%s", myApp.getCurrencySymbol(), MyApp.df.format(orderDetail.gratuity)));
                    llGratuity.setVisibility(View.VISIBLE);
                } else {
                    llGratuity.setVisibility(View.GONE);
                }

                // Paid amount = grand total + charity − wallet. With 25 + 1 − 6 the line shows 20
                // as paid. The card line shows "**** " plus card_number, and only when card_view
                // exists with a non-empty card_brand.
                if (orderDetail.payment_method.equalsIgnoreCase("stripe")) {
                    if (orderDetail.card_view != null && !Validators.isNullOrEmpty(orderDetail.card_view.card_brand)) {
                        tvCardDetails.setText(String.format("**** %s", orderDetail.card_view.card_number));
                        tvCardDetails.setVisibility(View.VISIBLE);
                    } else {
                        tvCardDetails.setVisibility(View.GONE);
                    }
                    tvPaymentMethodName.setText(String.format("%s%s Paid via Credit/Debit card", myApp.getCurrencySymbol(), MyApp.df.format((orderDetail.order_grand_total + orderDetail.charity_amount - orderDetail.wallet_amount))));
                } else if (orderDetail.payment_method.equalsIgnoreCase("paypal")) {
                    tvPaymentMethodName.setText(String.format("%s%s", myApp.getCurrencySymbol(), MyApp.df.format((orderDetail.order_grand_total + orderDetail.charity_amount - orderDetail.wallet_amount))) + " Paid via Paypal");
                } else if (orderDetail.payment_method.equalsIgnoreCase("cod")) {
                    // A cash order whose payment_status is "p" shows the amount as unpaid.
                    // Otherwise a per-type cash label is shown; for order types other than 0, 1
                    // and 2 the label stays unchanged.
                    if (orderDetail.payment_status.equalsIgnoreCase("p")) {
                        tvPaymentMethodName.setText(String.format("%s%s", myApp.getCurrencySymbol(), MyApp.df.format((orderDetail.order_grand_total + orderDetail.charity_amount - orderDetail.wallet_amount))) + " Payment Type: Cash" + "\nStatus: Unpaid");
                    } else {
                        if (this.order_type == 0) {
                            tvPaymentMethodName.setText("Due to pay at restaurant");
                        } else if (this.order_type == 1) {
                            tvPaymentMethodName.setText("Cash on delivery");
                        } else if (this.order_type == 2) {
                            tvPaymentMethodName.setText("Cash on collection");
                        }
                    }
                } else if (orderDetail.payment_method.equalsIgnoreCase("wallet") || orderDetail.payment_method.equalsIgnoreCase("credit")) {
                    tvPaymentMethodName.setText(String.format("%s%s", myApp.getCurrencySymbol(), MyApp.df.format((orderDetail.order_grand_total + orderDetail.charity_amount - orderDetail.wallet_amount))) + " Paid via Credit");
                }

                // Every status branch starts from the same base: reject, delay and reminder
                // hidden, Accept enabled, and Reject labelled "Reject". Each branch then only
                // turns on what it needs.
                btnReject.setVisibility(View.GONE);
                btnDelay.setVisibility(View.GONE);
                btnSetReminder.setVisibility(View.GONE);
                btnAccept.setEnabled(true);
                btnReject.setText("Reject");
                // Pending shows Accept and Reject; the reminder button appears only for
                // pre-orders.
                if (orderDetail.status.equalsIgnoreCase("pending")) {
                    btnReject.setVisibility(View.VISIBLE);
                    btnAccept.setVisibility(View.VISIBLE);
                    if (!isPreOrder) {
                        btnSetReminder.setVisibility(View.GONE);
                    } else {
                        btnSetReminder.setVisibility(View.VISIBLE);
                    }
                    btnAccept.setText("Accept");
                } else if (orderDetail.status.equalsIgnoreCase("accepted")) {
                    btnReject.setVisibility(View.VISIBLE);
                    if (this.order_type == 0) {
                        btnAccept.setText("Ready to serve");
                    } else if (this.order_type == 2) {
                        btnAccept.setText("Ready to collect");
                    } else {
                        btnAccept.setText("Mark as delivered");
                    }
                    if (this.order_type > 0) {
                        btnDelay.setVisibility(View.VISIBLE);
                    }
                    btnAccept.setVisibility(View.VISIBLE);
                } else if (orderDetail.status.equalsIgnoreCase("delivered")) {
                    // A delivered order keeps Accept visible but disabled, with a past-tense label
                    // for its type.
                    btnAccept.setEnabled(false);
                    if (this.order_type == 0) {
                        btnAccept.setText("Served");
                    } else if (this.order_type == 2) {
                        btnAccept.setText("Collected");
                    } else {
                        btnAccept.setText("Delivered");
                    }
                } else if (orderDetail.status.equalsIgnoreCase("failed")) {
                    // A failed order hides Accept and shows a disabled Reject labelled "Rejected".
                    btnAccept.setVisibility(View.GONE);
                    btnReject.setVisibility(View.VISIBLE);
                    btnReject.setEnabled(false);
                    btnReject.setText("Rejected");
                    btnAccept.setText("Rejected");
                } else {
                    // Any other status falls back to "Accept", so the button starts the acceptance
                    // path.
                    btnAccept.setText("Accept");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void convertDateToLong(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");
        try {
            long millis = sdf.parse(date).getTime();
            System.out.println("Date in milli :: " + millis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for every print. The "mobile" default printer means no printing: the sheet
     * refreshes the host, broadcasts and closes straight away. A failed order first asks whether
     * to print; choosing No closes the sheet only when a host listener is set.
     */
    private void printOrder() {
        try {
            if (!myApp.getMyPreferences().getDefaultPrinter().equalsIgnoreCase("mobile")) {
                if (orderDetail.status.equalsIgnoreCase("failed")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Do you want print of this order?");
                    builder.setPositiveButton("Yes", (dialog, which) -> {
                        dialog.dismiss();
                        continuePrint();
                    });

                    builder.setNegativeButton("No", (dialog, which) -> {
                        dialog.dismiss();
                        // for failed order close the dialog
                        if (dialogDismissListener != null) {
                            dialogDismissListener.onDialogDismiss("refresh");
                            sendStatusChangeEvent();
                            dismiss();
                        }
                    });
                    AlertDialog alert11 = builder.create();
                    alert11.show();
                } else {
                    continuePrint();
                }
            } else {
                if (dialogDismissListener != null) {
                    dialogDismissListener.onDialogDismiss("refresh");
                }
                sendStatusChangeEvent();
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the printer by the default-printer preference, testing in this order: a name
     * containing "imin", an exact match with the cs30 string, a name containing "ip printer", then
     * the two KP80 constants. Any other value falls through to SunmiPrinter, so the order of the
     * tests decides which printer wins when a name matches more than one test.
     */
    private void continuePrint() {
        try {
            if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains("imin")) {
                printIMin(orderDetail, false); //first printing customer copy
            } else if (myApp.getMyPreferences().getDefaultPrinter().equalsIgnoreCase(getString(R.string.ubsidi_cs30))) {
                printCS20(orderDetail, false); //first printing customer copy
            } else if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains("ip printer")) {
                if (zoneRichPrinter == null) {
                    ToastUtils.makeToast(getActivity(), "Printer is null");
                } else {
                    printZonerich(orderDetail, false);
                }
            } else if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains(Constants.KP_80) ||
                    myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains(Constants.KP80)) {
                try {
                    // Bluetooth printing needs a connected printer. After a 200 ms pause it
                    // prints; without a connected printer it shows a toast. On a status-change
                    // print the sheet still refreshes, broadcasts and closes, while a reprint
                    // leaves it open.
                    if (bluetoothPrinter != null) {
                        if (bluetoothPrinter.getConnectedPrinter() != null) {
                            CommonFunctions.functionThatDelay(200);
                            printBT(orderDetail, false);
                        } else {
                            ToastUtils.makeToast(getActivity(), "No bluetooth device found.");
                            if (!justPrint) {
                                if (dialogDismissListener != null) {
                                    dialogDismissListener.onDialogDismiss("refresh");
                                }
                                sendStatusChangeEvent();
                                dismiss();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                printSunmi(orderDetail, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every print method follows the same steps. It prints the requested copy. After a customer
     * copy of an order that is not failed, and not on a reprint, it asks about a kitchen copy: Yes
     * calls the method again with kitchenCopy true, which lands in the finishing branch, and No
     * finishes at once. The finishing branch broadcasts and dismisses only when a host listener is
     * set.
     */
    private void printIMin(OrderDetail od, boolean kitchenCopy) {
        try {
            myApp.iMinPrinterUtils.printOrder(myApp.restaurantLogo, myApp.merchantLogo, od, kitchenCopy, myApp.orderAlroVikLogo);
            if (!kitchenCopy && !od.status.equalsIgnoreCase("failed") && !justPrint) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("You want kitchen copy?");
                builder.setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    printIMin(od, true); //now printing kitchen copy
                });
                builder.setNegativeButton("No", (dialog, which) -> {
                    dialog.dismiss();
                    if (dialogDismissListener != null) {
                        dialogDismissListener.onDialogDismiss("refresh");
                        sendStatusChangeEvent();
                        dismiss();
                    }
                });
                AlertDialog alert11 = builder.create();
                alert11.show();
            } else {
                if (dialogDismissListener != null) {
                    dialogDismissListener.onDialogDismiss("refresh");
                    sendStatusChangeEvent();
                    dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as printIMin, using cs20PrintHelper, which exists only if the cs30 printer was
     * the default when initViews ran.
     */
    private void printCS20(OrderDetail od, boolean kitchenCopy) {
        try {
            cs20PrintHelper.printOrder(myApp.restaurantLogo, myApp.merchantLogo, od, kitchenCopy, myApp.orderAlroVikLogo);
            if (!kitchenCopy && !od.status.equalsIgnoreCase("failed") && !justPrint) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("You want kitchen copy?");
                builder.setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    printCS20(od, true); //now printing kitchen copy
                });
                builder.setNegativeButton("No", (dialog, which) -> {
                    dialog.dismiss();
                    if (dialogDismissListener != null) {
                        dialogDismissListener.onDialogDismiss("refresh");
                        sendStatusChangeEvent();
                        dismiss();
                    }
                });
                AlertDialog alert11 = builder.create();
                alert11.show();
            } else {
                if (dialogDismissListener != null) {
                    dialogDismissListener.onDialogDismiss("refresh");
                    sendStatusChangeEvent();
                    dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Connects to the saved printer IP before printing. For the kitchen copy the Yes handler
     * connects, and then the recursive call connects again before printing that copy.
     */
    private void printZonerich(OrderDetail od, boolean kitchenCopy) {
        try {
            zoneRichPrinter.connectPrinter(myApp.getMyPreferences().getPrinterIP());
            zoneRichPrinter.printOrder(myApp.restaurantLogo, myApp.merchantLogo, od, kitchenCopy, myApp.orderAlroVikLogo);


            if (!kitchenCopy && !od.status.equalsIgnoreCase("failed") && !justPrint) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("You want kitchen copy?");
                builder.setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    zoneRichPrinter.connectPrinter(myApp.getMyPreferences().getPrinterIP());
                    printZonerich(od, true); //now printing kitchen copy
                });
                builder.setNegativeButton("No", (dialog, which) -> {
                    dialog.dismiss();
                    if (dialogDismissListener != null) {
                        dialogDismissListener.onDialogDismiss("refresh");
                        sendStatusChangeEvent();
                        dismiss();
                    }
                });
                AlertDialog alert11 = builder.create();
                alert11.show();
            } else {
                if (dialogDismissListener != null) {
                    dialogDismissListener.onDialogDismiss("refresh");
                    sendStatusChangeEvent();
                    dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fallback printer used by continuePrint for any preference that no other branch matched;
     * the copy steps are the same as in printIMin.
     */
    private void printSunmi(OrderDetail od, boolean kitchenCopy) {
        try {
            sunmiPrinter.printOrder(myApp.restaurantLogo, myApp.merchantLogo, od, kitchenCopy, myApp.orderAlroVikLogo);
            if (!kitchenCopy && !od.status.equalsIgnoreCase("failed") && !justPrint) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("You want kitchen copy?");
                builder.setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    printSunmi(od, true); //now printing kitchen copy
                });
                builder.setNegativeButton("No", (dialog, which) -> {
                    dialog.dismiss();
                    if (dialogDismissListener != null) {
                        dialogDismissListener.onDialogDismiss("refresh");
                        sendStatusChangeEvent();
                        dismiss();
                    }
                });
                AlertDialog alert11 = builder.create();
                alert11.show();
            } else {
                if (dialogDismissListener != null) {
                    dialogDismissListener.onDialogDismiss("refresh");
                    sendStatusChangeEvent();
                    dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only reached after continuePrint has confirmed a connected Bluetooth printer; the copy steps
     * are the same as in printIMin.
     */
    private void printBT(OrderDetail od, boolean kitchenCopy) {
        try {
            bluetoothPrinter.printOrder(myApp.restaurantLogo, myApp.merchantLogo, od, kitchenCopy, myApp.orderAlroVikLogo);
            if (!kitchenCopy && !od.status.equalsIgnoreCase("failed") && !justPrint) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("You want kitchen copy?");
                builder.setPositiveButton("Yes", (dialog, which) -> {
                    dialog.dismiss();
                    printBT(od, true); //now printing kitchen copy
                });
                builder.setNegativeButton("No", (dialog, which) -> {
                    dialog.dismiss();
                    if (dialogDismissListener != null) {
                        dialogDismissListener.onDialogDismiss("refresh");
                        sendStatusChangeEvent();
                        dismiss();
                    }
                });
                AlertDialog alert11 = builder.create();
                alert11.show();
            } else {
                if (dialogDismissListener != null) {
                    dialogDismissListener.onDialogDismiss("refresh");
                    sendStatusChangeEvent();
                    dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stays null until a status handler sets it. A plain reprint therefore finishes without a
     * broadcast, because sendStatusChangeEvent skips an empty message.
     */
    String orderStatusMessage;
    boolean orderRejected = false;

    /**
     * Sends a local broadcast with ORDER_STATUS_CHANGE as the action, carrying the rejected flag,
     * the message and the order serialized to JSON with Gson. Receivers registered with
     * LocalBroadcastManager in this app get it; nothing is sent when orderStatusMessage is null or
     * empty.
     */
    private void sendStatusChangeEvent() {
        LogUtils.e("sending status change");
        if (!Validators.isNullOrEmpty(orderStatusMessage)) {
            Intent intent = new Intent(Constants.ORDER_STATUS_CHANGE);
            intent.putExtra("rejected", orderRejected);
            intent.putExtra("message", orderStatusMessage);
            intent.putExtra("orderdetail", new Gson().toJson(orderDetail));
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }

}
