/*
 * Shows a merchant's payment transactions for one day or a chosen date range as an expandable list
 * grouped by day, loaded page by page from the business's all-transactions endpoint. A quick-date
 * button or a date picker sets fromCalendar and toCalendar, and either updateViews or the picker
 * turns them into the query dates. fetchTransactions then merges card and order rows, sorts them
 * newest first, groups them into MerchantExpandableModal entries and redraws the adapter. Row
 * callbacks from MerchantTransactionsAdapter drive selection for archiving or unarchiving, a
 * two-dialog refund flow and receipt printing on the printer named in preferences. The fragment
 * arguments choose between the normal, archived and refunded views, which change the query filter,
 * the titles and the allowed actions, and a local broadcast reloads the role permissions.
 */
package com.alrovik.partner1.fragments;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.MerchantTransactionsAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.common.bluetoothprinter.BluetoothPrinter;
import com.alrovik.partner1.common.printer.CS20PrintHelper;
import com.alrovik.partner1.common.printer.SunmiPrinter;
import com.alrovik.partner1.common.printer.ZoneRichPrinter;
import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.models.Header;
import com.alrovik.partner1.models.MerchantBusinessesAllTransaction;
import com.alrovik.partner1.models.MerchantCardTransaction;
import com.alrovik.partner1.models.MerchantExpandableModal;
import com.alrovik.partner1.models.MerchantOrderTransaction;
import com.alrovik.partner1.models.MerchantPaypalTransaction;
import com.alrovik.partner1.models.MerchantUserPermission;
import com.alrovik.partner1.models.SiteSetting;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.Constants;
import com.alrovik.partner1.utils.LogUtils;
import com.alrovik.partner1.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Created through getInstance so that the archived and refunded flags arrive as fragment
 * arguments, which manageIntents reads back.
 */
public class MerchantPaymentTransactionsFragment extends BaseFragment {

    private ImageView ivBack, ivExpand;
    private TextView tvErrorMessage;
    private TextView tvToDate;
    private TextView tvFromDate;
    private TextView tvSelectTransactions;
    private TextView tvSelectedTransactions;
    private TextView tvTotal;
    private TextView tvMonth;
    private TextView tvTitle;
    private LinearLayout llMainLayout;
    private MaterialButton btnArchive;
    private MaterialButton btnYesterday;
    private MaterialButton btnToday;
    private MaterialButton btnDayBeforeYesterday, btn2DayBeforeYesterday;
    private MaterialButton btnCancel;
    private LinearLayout llArchiveActions;
    private ExpandableListView rvTransactions;
    private RelativeLayout llToDate, llFromDate;
    private CardView cvCalender;

    private MerchantTransactionsAdapter merchantTransactionsAdapter;
    private ArrayList<Header> rawHeaders = new ArrayList<>();
    /**
     * Groups drawn by the adapter, one per day title, in the order fetchTransactions builds them.
     * The list is handed to the adapter's constructor and is only ever cleared and refilled, never
     * reassigned.
     */
    private ArrayList<MerchantExpandableModal> expandableModals = new ArrayList<>();
    /**
     * Flat list of every row loaded since the last page-1 response. Its size is compared with the
     * server totals to decide whether more pages remain.
     */
    private ArrayList<Object> expandableModalsForPagingCompare = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private SunmiPrinter sunmiPrinter;
    private ZoneRichPrinter zoneRichPrinter;
    private BluetoothPrinter bluetoothPrinter;
    private CS20PrintHelper cs20PrintHelper;
    private SiteSetting headerAlignmentSetting;
    /**
     * True while a page request started by the scroll listener is outstanding, and also after a
     * response once every row has been loaded. In both cases it stops the scroll listener from
     * asking for another page.
     */
    private boolean isLoading = false;

    private List<Header> _listDataHeader = new ArrayList<>();
    private HashMap<Header, List<MerchantCardTransaction>> _listDataChild = new HashMap<>();

    private String fromDate = "2019-06-01";
    private String toDate = "2020-12-31";
    private Calendar today = Calendar.getInstance();
    private Calendar fromCalendar = Calendar.getInstance();
    private Calendar toCalendar = Calendar.getInstance();
    /**
     * Ids of the checked rows, one list per transaction kind. Their combined size drives the
     * selection label, and all three lists are sent as the body of the archive or unarchive
     * request.
     */
    private ArrayList<String> checkedStripeIds = new ArrayList<>();
    private ArrayList<String> checkedPaypalIds = new ArrayList<>();
    private ArrayList<String> checkedOrderIds = new ArrayList<>();
    /**
     * Set from the fragment arguments. When both flags are true, refunded wins for the title and
     * for the query filter, because both are applied after the archived values.
     */
    private boolean archivedTransactions = false;
    private boolean refundedTransactions = false;
    private int lastCheckedPosition = -1;
    /**
     * Role read from preferences when the fragment is constructed. permissionForRole maps the
     * values 2 and 1 to permission sets, and the login-update receiver reads it again.
     */
    private int merchantRole = myApp.getMyPreferences().getMerchantRole();
    private int headerAlignment = 0;
    /**
     * 1-based page number sent as the page query parameter. It is reset to 1 when the date range
     * changes or on pull-to-refresh, and the scroll listener raises it by one.
     */
    private int currentPage = 1;
    /**
     * Page size, sent as per_page.
     */
    private int limit = 100;

    public MerchantPaymentTransactionsFragment(){
        // Required empty public constructor
    }

    /**
     * Packs the two view flags into the argument bundle under the keys that manageIntents reads,
     * so they are available again when the fragment is re-created.
     */
    public static MerchantPaymentTransactionsFragment getInstance(boolean archivedTransactions, boolean refunded_transactions){
        MerchantPaymentTransactionsFragment merchantTransactionFragment = new MerchantPaymentTransactionsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("archived", archivedTransactions);
        bundle.putBoolean("refunded", refunded_transactions);
        merchantTransactionFragment.setArguments(bundle);
        return merchantTransactionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_merchant_transactions, container, false);
    }

    /**
     * Wires the listeners, paging and quick-date labels, then registers for login updates. It
     * relies on the view fields bound in initViews. setListeners ends by clicking the today
     * button, so the first load starts here. An exception in any step is printed and skips the
     * rest of the block.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            setListeners();
            loadMoreListener();
            setBtnDate();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginUpdateReceiver, new IntentFilter(Constants.LOGIN_UPDATE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the next page when the list is scrolled to its end.
     */
    private void loadMoreListener() {
        rvTransactions.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires on every scroll step, so this guard keeps one bottom-of-list
                // position from requesting several pages.
                if (!isLoading) {
                    // An empty list never triggers paging.
                    if (totalItemCount > 0) {
                        // Index just past the last visible row. With 40 as the first visible row,
                        // 10 visible and 50 in total this gives 50, which equals the total, so the
                        // next page is requested.
                        int lastInScreen = firstVisibleItem + visibleItemCount;
                        Log.e("firstVisibleItem", "firstVisibleItem " + firstVisibleItem + " visibleItemCount " + visibleItemCount + " totalItemCount " + totalItemCount + " isLoading " + isLoading);
                        if (lastInScreen == totalItemCount) {
                            currentPage++;
                            // Set before the request so that scroll events during it do not
                            // request the same page again. fetchTransactions sets it again from
                            // the response.
                            isLoading = true;
                            fetchTransactions();
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the view flags from the arguments. Missing arguments leave both flags false.
     */
    @Override
    protected void manageIntents() {
        super.manageIntents();
        try {
            if (getArguments() != null) {
                archivedTransactions = getArguments().getBoolean("archived");
                refundedTransactions = getArguments().getBoolean("refunded");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refund and archive rights for the current role, or null for a role without a permission set.
     * A null value disables refunds and hides the select control.
     */
    private MerchantUserPermission permission;

    /**
     * Creates the printer helpers and binds the views, then builds the adapter and sets the titles
     * and visibility for the chosen view.
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        try {
            sunmiPrinter = new SunmiPrinter(getActivity());
            bluetoothPrinter = new BluetoothPrinter(getActivity());
            // The IP printer helper exists only when a printer address is stored. printTransaction
            // checks it for null and shows a snackbar instead of printing.
            if (!Validators.isNullOrEmpty(myApp.getMyPreferences().getPrinterIP()))
                zoneRichPrinter = new ZoneRichPrinter(getActivity());

            // The CS30 helper is created only when CS30 is the default printer, which is also the
            // only case in which printTransaction uses it.
            if (myApp.getMyPreferences().getDefaultPrinter().equalsIgnoreCase(getString(R.string.ubsidi_cs30))) {
                cs20PrintHelper = new CS20PrintHelper();
            }
            // Must run before setMerchantTransactionAdapter, which reads permission to set
            // canRefund.
            permission = permissionForRole();
            llMainLayout = view.findViewById(R.id.llMainLayout);
            tvErrorMessage = view.findViewById(R.id.tvErrorMessage);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvSelectTransactions = view.findViewById(R.id.tvSelectTransactions);
            tvSelectedTransactions = view.findViewById(R.id.tvSelectedTransactions);
            tvTotal = view.findViewById(R.id.tvTotal);
            tvMonth = view.findViewById(R.id.tvMonth);
            llArchiveActions = view.findViewById(R.id.llArchiveAction);
            btnArchive = view.findViewById(R.id.btnArchive);
            btnDayBeforeYesterday = view.findViewById(R.id.btnDayBeforeYesterday);
            btn2DayBeforeYesterday = view.findViewById(R.id.btn2DayBeforeYesterday);
            btnYesterday = view.findViewById(R.id.btnYesterday);
            btnToday = view.findViewById(R.id.btnToday);
            btnCancel = view.findViewById(R.id.btnCancel);
            tvToDate = view.findViewById(R.id.tvToDate);
            tvFromDate = view.findViewById(R.id.tvFromDate);
            llToDate = view.findViewById(R.id.llToDate);
            llFromDate = view.findViewById(R.id.llFromDate);
            cvCalender = view.findViewById(R.id.cvCalender);
            ivBack = view.findViewById(R.id.ivBack);
            ivExpand = view.findViewById(R.id.ivExpand);
            ivExpand.setVisibility(View.GONE);
            rvTransactions = view.findViewById(R.id.rvTransactions);
            swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

            setMerchantTransactionAdapter();
            // The archived view relabels the action button and the title. The refunded check
            // further down runs later, so it decides the title when both flags are set.
            if (archivedTransactions) {
                btnArchive.setText("Unarchive");
                tvTitle.setText("Archived Transactions");
            }
            cvCalender.setVisibility(View.GONE);
            llArchiveActions.setVisibility(View.GONE);

            // Stays disabled until the first successful response enables it.
            tvSelectTransactions.setEnabled(false);
            // The refunded view hides the select control here. fetchTransactions later sets its
            // visibility again from the archive permission.
            if (refundedTransactions) {
                tvSelectTransactions.setVisibility(View.GONE);
            }
            if (archivedTransactions) {
                tvTitle.setText("Archived Transactions");
                btnArchive.setText("Unarchive");
            }
            if (refundedTransactions) {
                tvTitle.setText("Refunded Transactions");
            }

            // Adds the underline flag while keeping the existing paint flags.
            tvSelectTransactions.setPaintFlags(tvSelectTransactions.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the adapter over expandableModals with four row callbacks: checkbox toggled, refund,
     * print and send receipt. Each callback receives the group and child positions plus the row
     * object, and most of them re-read the row through getChild using those positions.
     */
    private void setMerchantTransactionAdapter() {
        try {
            merchantTransactionsAdapter = new MerchantTransactionsAdapter(myApp.getMyPreferences().getDefaultPrinter(), getActivity(), expandableModals, (groupPosition, childPosition, object) -> {

                /*
                 * multiple select
                 * */
                if (object instanceof MerchantCardTransaction) {
                    // A checked row is added once to its id list. An unchecked row is removed from
                    // it and clears the saved last-checked positions.
                    MerchantCardTransaction merchantTransaction = (MerchantCardTransaction) merchantTransactionsAdapter.getChild(groupPosition, childPosition);
                    if (merchantTransaction.checked) {
                        if (!checkedStripeIds.contains(merchantTransaction.id)) {
                            // In the archived and refunded views only one row may be selected. The
                            // previously checked row is unchecked through the saved positions, and
                            // all three id lists are emptied before this id is added. For example,
                            // checking row 2 and then row 5 leaves only row 5 selected.
                            if (archivedTransactions || refundedTransactions) {
                                if (lastCheckedGroupPosition != -1) {

                                    Object o = expandableModals.get(lastCheckedGroupPosition).merchantTransactions.get(lastCheckedChildPosition);
                                    uncheckRow(o);
                                }
                                checkedStripeIds.clear();
                                checkedPaypalIds.clear();
                                checkedOrderIds.clear();
                                if (lastCheckedChildPosition != -1)
                                    merchantTransaction.checked = true;
                            }
                            checkedStripeIds.add(merchantTransaction.id);
                        }
                        // Saved so that a later single-select can find and uncheck this row.
                        lastCheckedChildPosition = childPosition;
                        lastCheckedGroupPosition = groupPosition;
                    } else {
                        // Clearing the saved positions means the next check in single-select mode
                        // has no earlier row to uncheck.
                        lastCheckedChildPosition = -1;
                        lastCheckedGroupPosition = -1;
                        checkedStripeIds.remove(merchantTransaction.id);
                    }
                }

                // Same rules as for card rows, applied to the PayPal id list. Clearing still
                // empties all three lists, so single-select holds across the transaction kinds.
                if (object instanceof MerchantPaypalTransaction) {
                    MerchantPaypalTransaction merchantTransaction = (MerchantPaypalTransaction) merchantTransactionsAdapter.getChild(groupPosition, childPosition);
                    if (merchantTransaction.checked) {
                        if (!checkedPaypalIds.contains(merchantTransaction.id)) {
                            if (archivedTransactions || refundedTransactions) {
                                if (lastCheckedGroupPosition != -1) {
                                    Object o = expandableModals.get(lastCheckedGroupPosition).merchantTransactions.get(lastCheckedChildPosition);
                                    uncheckRow(o);
                                }
                                checkedStripeIds.clear();
                                checkedPaypalIds.clear();
                                checkedOrderIds.clear();
                                if (lastCheckedChildPosition != -1)
                                    merchantTransaction.checked = true;
                            }

                            checkedPaypalIds.add(merchantTransaction.id);
                        }
                        lastCheckedChildPosition = childPosition;
                        lastCheckedGroupPosition = groupPosition;
                    } else {
                        lastCheckedChildPosition = -1;
                        lastCheckedGroupPosition = -1;
                        checkedPaypalIds.remove(merchantTransaction.id);
                    }
                }

                // Same rules again, for order rows and checkedOrderIds.
                if (object instanceof MerchantOrderTransaction) {
                    MerchantOrderTransaction merchantTransaction = (MerchantOrderTransaction) merchantTransactionsAdapter.getChild(groupPosition, childPosition);
                    if (merchantTransaction.checked) {
                        if (!checkedOrderIds.contains(merchantTransaction.id)) {
                            if (archivedTransactions || refundedTransactions) {
                                if (lastCheckedGroupPosition != -1) {

                                    Object o = expandableModals.get(lastCheckedGroupPosition).merchantTransactions.get(lastCheckedChildPosition);
                                    uncheckRow(o);
                                }
                                checkedStripeIds.clear();
                                checkedPaypalIds.clear();
                                checkedOrderIds.clear();
                                if (lastCheckedChildPosition != -1)
                                    merchantTransaction.checked = true;
                            }

                            checkedOrderIds.add(merchantTransaction.id);
                        }
                        lastCheckedChildPosition = childPosition;
                        lastCheckedGroupPosition = groupPosition;
                    } else {
                        lastCheckedChildPosition = -1;
                        lastCheckedGroupPosition = -1;
                        checkedOrderIds.remove(merchantTransaction.id);
                    }
                }

                // The action bar shows whenever at least one id is selected. With exactly one
                // selection, the archived and refunded views ask for confirmation; otherwise the
                // count is shown, such as "3 transaction selected".
                if ((checkedStripeIds.size() + checkedPaypalIds.size() + checkedOrderIds.size()) > 0) {
                    llArchiveActions.setVisibility(View.VISIBLE);
                    if ((checkedStripeIds.size() + checkedPaypalIds.size() + checkedOrderIds.size()) == 1) {
                        if (archivedTransactions) {
                            tvSelectedTransactions.setText("Are you sure you want unarchive?");
                        } else if (refundedTransactions) {
                            tvSelectedTransactions.setText("Are you sure you want refund?");
                        } else {
                            tvSelectedTransactions.setText((checkedStripeIds.size() + checkedPaypalIds.size() + checkedOrderIds.size()) + " transaction selected");
                        }
                    } else {
                        tvSelectedTransactions.setText((checkedStripeIds.size() + checkedPaypalIds.size() + checkedOrderIds.size()) + " transaction " + "selected");
                    }

                } else {
                    llArchiveActions.setVisibility(View.GONE);
                }
                // Redraws so that the unchecked previous row and the changed checkboxes are shown.
                merchantTransactionsAdapter.notifyDataSetChanged();
            }, (groupPosition, childPosition, object) -> {
                /*
                 * refund transaction
                 * */
                if (object instanceof MerchantCardTransaction) {
                    // Card refunds re-read the row through getChild, while PayPal refunds below
                    // use the passed object directly.
                    openRefundAmountDialog((MerchantCardTransaction) merchantTransactionsAdapter.getChild(groupPosition, childPosition));
                }

                if (object instanceof MerchantPaypalTransaction) {
                    openRefundAmountDialog((MerchantPaypalTransaction) object);
                }
            }, (groupPosition, childPosition, object) -> {
                /*
                 * print card transaction
                 * */
                if (object instanceof MerchantCardTransaction) {
                    // Reprints the merchant copy of a card transaction with the reprint label.
                    // printTransaction then offers a customer copy.
                    printTransaction("Merchant Copy", (MerchantCardTransaction) merchantTransactionsAdapter.getChild(groupPosition, childPosition), getString(R.string.re_print));
                }
            }, (groupPosition, childPosition, object) -> {
                /*
                 * transaction receipt
                 * */
                if (object instanceof MerchantCardTransaction) {
                    // Opens the send-receipt dialog, for card rows only.
                    SendReceiptFragment.getInstance((MerchantCardTransaction) object).show(requireActivity().getSupportFragmentManager(), "send_receipt");
                }
            });
            rvTransactions.setAdapter(merchantTransactionsAdapter);
            // Refund buttons are offered only with the refund permission, and never in the
            // refunded view.
            if (Objects.nonNull(permission) && permission.refund) {
                merchantTransactionsAdapter.canRefund = !refundedTransactions;
                merchantTransactionsAdapter.notifyDataSetChanged();
            } else {
                merchantTransactionsAdapter.canRefund = false;
            }

            rvTransactions.setOnGroupClickListener((expandableListView, view, groupPosition, id) -> {
                // Consume group clicks so groups stay expanded
                return true;
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the refund amount, prefilled with the row's amount, and then for a password. The
     * card refund is sent only when both dialogs return strings. The row stores the amount in
     * minor units, so an amount of 1250 is divided by 100 and 12.5 is formatted by MyApp.df.
     */
    private void openRefundAmountDialog(MerchantCardTransaction merchantTransaction) {
        try {
            EnterAmountDialogFragment enterAmountDialogFragment = EnterAmountDialogFragment.getInstance(MyApp.df.format(merchantTransaction.amount / 100.0F), "Enter amount you want to refund");
            enterAmountDialogFragment.show(getActivity().getSupportFragmentManager(), "enter_amount");
            enterAmountDialogFragment.setDialogDismissListener(object -> {
                if (object instanceof String) {
                    String amount = (String) object;
                    // The password dialog opens only after the amount dialog returns a string. A
                    // non-string result from either dialog ends the flow without a request.
                    EnterPasswordDialogFragment enterPasswordDialogFragment = EnterPasswordDialogFragment.getInstance("", "Please enter password", "Please enter to refund transaction.");
                    enterPasswordDialogFragment.show(getActivity().getSupportFragmentManager(), "password");

                    enterPasswordDialogFragment.setDialogDismissListener(obj -> {
                        if (obj instanceof String) {
                            String password = (String) obj;
                            // The entered text is parsed as a float in major units; for example
                            // "12.50" becomes 12.5.
                            refundTransaction(merchantTransaction, Float.parseFloat(amount), password);
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same two-dialog flow for PayPal rows. Their transaction_amount is already in major units, so
     * it is formatted without dividing.
     */
    private void openRefundAmountDialog(MerchantPaypalTransaction merchantTransaction) {
        try {
            EnterAmountDialogFragment enterAmountDialogFragment = EnterAmountDialogFragment.getInstance(MyApp.df.format(merchantTransaction.transaction_amount), "Enter amount you want to refund");
            enterAmountDialogFragment.show(getActivity().getSupportFragmentManager(), "enter_amount");
            enterAmountDialogFragment.setDialogDismissListener(object -> {
                if (object instanceof String) {
                    String amount = (String) object;
                    EnterPasswordDialogFragment enterPasswordDialogFragment = EnterPasswordDialogFragment.getInstance("", "Please enter password", "Please enter to refund transaction.");
                    enterPasswordDialogFragment.show(getActivity().getSupportFragmentManager(), "password");

                    enterPasswordDialogFragment.setDialogDismissListener(obj -> {
                        if (obj instanceof String) {
                            String password = (String) obj;
                            refundTransaction(merchantTransaction, Float.parseFloat(amount), password);
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Labels the four quick-date buttons with today and the three previous days as day/month. Each
     * date comes from a fresh Calendar moved back by whole days, so month and year changes roll
     * over; on the 1st, for example, the yesterday button shows the last day of the previous
     * month.
     */
    private void setBtnDate() {
        try {
            String today = CommonFunctions.formatMiliToDesireFormat(Calendar.getInstance().getTimeInMillis(), "dd/MM");
            btnToday.setText(today);

            Calendar yesterdayCalendar = Calendar.getInstance();
            yesterdayCalendar.add(Calendar.DAY_OF_MONTH, -1);

            String yesterday = CommonFunctions.formatMiliToDesireFormat(yesterdayCalendar.getTimeInMillis(), "dd/MM");
            btnYesterday.setText(yesterday);

            Calendar dayBeforeYesterdayCalendar = Calendar.getInstance();
            dayBeforeYesterdayCalendar.add(Calendar.DAY_OF_MONTH, -2);

            String dayBeforeYesterday = CommonFunctions.formatMiliToDesireFormat(dayBeforeYesterdayCalendar.getTimeInMillis(), "dd/MM");
            btnDayBeforeYesterday.setText(dayBeforeYesterday);

            Calendar _2_DayBeforeYesterdayCalendar = Calendar.getInstance();
            _2_DayBeforeYesterdayCalendar.add(Calendar.DAY_OF_MONTH, -3);

            String _2_DayBeforeYesterday = CommonFunctions.formatMiliToDesireFormat(_2_DayBeforeYesterdayCalendar.getTimeInMillis(), "dd/MM");
            btn2DayBeforeYesterday.setText(_2_DayBeforeYesterday);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns the two calendars into the yyyy-MM-dd strings that generateTransactionParams sends,
     * and shows them as dd/MM/yyyy. Run it after changing the calendars and before fetching.
     */
    private void updateViews() {
        try {
            fromDate = CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd");
            toDate = CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd");
            tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
            tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches all click and refresh listeners. The final performClick selects today and so
     * triggers the first fetch.
     */
    private void setListeners() {
        try {
            // Pull-to-refresh reloads from page 1 through getData.
            swipeRefreshLayout.setOnRefreshListener(this::getData);

            llFromDate.setOnClickListener(view -> {
                // The picker gives a 0-based month, hence the +1 and the zero padding; month 0
                // with day 5 gives "-01-05".
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (datePicker, year, month, day) -> {
                    fromDay = day;
                    fromMonth = month;
                    fromYear = year;

                    fromDate = year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", day);
                    fromCalendar.set(year, month, day);

                    tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                    // The picker refetches from page 1, so the new range replaces the rows shown.
                    currentPage = 1;
                    fetchTransactions();

                }, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                // The maximum date is set after show and limits the from date to the current to
                // date, so this picker cannot invert the range.
                if (!Validators.isNullOrEmpty(toDate)) {
                    datePickerDialog.getDatePicker().setMaxDate(toCalendar.getTimeInMillis());
                }
            });

            llToDate.setOnClickListener(view -> {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (datePicker, year, month, day) -> {
                    toDay = day;
                    toMonth = month;
                    toYear = year;
                    // Same conversion as for the from date.
                    toDate = year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", day);
                    toCalendar.set(year, month, day);
                    currentPage = 1;

                    tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                    fetchTransactions();

                }, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                // The minimum date keeps the to date on or after the from date.
                if (!Validators.isNullOrEmpty(fromDate)) {
                    datePickerDialog.getDatePicker().setMinDate(fromCalendar.getTimeInMillis());
                }
            });

            // Toggles checkbox mode. Leaving checkbox mode clears every selection through
            // unSelectAll.
            tvSelectTransactions.setOnClickListener(view -> {
                merchantTransactionsAdapter.showCheck = !merchantTransactionsAdapter.showCheck;
                merchantTransactionsAdapter.notifyDataSetChanged();
                if (merchantTransactionsAdapter.showCheck) {
                    tvSelectTransactions.setText("Cancel");
                } else {
                    tvSelectTransactions.setText("Select");
                    unSelectAll();
                }
            });

            // Reuses the select toggle, so cancelling follows the same path as the select control.
            btnCancel.setOnClickListener(view -> {
                tvSelectTransactions.performClick();
            });

            // Archives or unarchives the selected ids, depending on the view.
            btnArchive.setOnClickListener(view -> {
                archiveUnArchiveTransactions();
            });
            btnToday.setOnClickListener(view -> {
                setButtonTintForButton(Constants.TODAY_CLICKED);
            });

            btnYesterday.setOnClickListener(view -> {
                setButtonTintForButton(Constants.YESTERDAY_CLICKED);
            });

            btnDayBeforeYesterday.setOnClickListener(view -> {
                setButtonTintForButton(Constants.DAY_BEFORE_YESTERDAY_CLICKED);
            });
            btn2DayBeforeYesterday.setOnClickListener(view -> {
                setButtonTintForButton(Constants._2_DAY_BEFORE_YESTERDAY_CLICKED);
            });

            ivBack.setOnClickListener(view -> {
                getActivity().onBackPressed();
            });

            btnToday.performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights the chosen quick-date button, greys the other three and sets both calendars to
     * the same day, so the query covers that single day. It then clears the shown groups, resets
     * to page 1, hides the month and total labels and fetches. Any value other than the three
     * named constants selects the day before yesterday.
     */
    private void setButtonTintForButton(String isFromButton) {
        if (Objects.equals(isFromButton, Constants.TODAY_CLICKED)) {
            // Today
            btnToday.setBackgroundTintList(ContextCompat.getColorStateList(requireContext(), R.color.green));
            btn2DayBeforeYesterday.setBackgroundTintList(ContextCompat.getColorStateList(requireContext(), R.color.dark_grey_color));
            btnYesterday.setBackgroundTintList(ContextCompat.getColorStateList(requireContext(), R.color.dark_grey_color));
            btnDayBeforeYesterday.setBackgroundTintList(ContextCompat.getColorStateList(requireContext(), R.color.dark_grey_color));

            // Fresh instances replace the calendars, so any earlier picker choice is discarded.
            toCalendar = Calendar.getInstance();
            fromCalendar = Calendar.getInstance();
        } else if (Objects.equals(isFromButton, Constants.YESTERDAY_CLICKED)) {
            // Yesterday
            btn2DayBeforeYesterday.setBackgroundTintList(ContextCompat.getColorStateList(requireContext(), R.color.dark_grey_color));
            btnToday.setBackgroundTintList(ContextCompat.getColorStateList(requireContext(), R.color.dark_grey_color));
            btnYesterday.setBackgroundTintList(ContextCompat.getColorStateList(requireContext(), R.color.green));
            btnDayBeforeYesterday.setBackgroundTintList(ContextCompat.getColorStateList(requireContext(), R.color.dark_grey_color));

            toCalendar = Calendar.getInstance();
            fromCalendar = Calendar.getInstance();
            // Both ends move one day back, so from and to fall on the same day.
            fromCalendar.add(Calendar.DAY_OF_MONTH, -1);
            toCalendar.add(Calendar.DAY_OF_MONTH, -1);
        } else if (Objects.equals(isFromButton, Constants._2_DAY_BEFORE_YESTERDAY_CLICKED)) {
            // 2 days before Yesterday
            btnToday.setBackgroundTintList(ContextCompat.getColorStateList(requireContext(), R.color.dark_grey_color));
            btnDayBeforeYesterday.setBackgroundTintList(ContextCompat.getColorStateList(requireContext(), R.color.dark_grey_color));
            btn2DayBeforeYesterday.setBackgroundTintList(ContextCompat.getColorStateList(requireContext(), R.color.green));
            btnYesterday.setBackgroundTintList(ContextCompat.getColorStateList(requireContext(), R.color.dark_grey_color));
            toCalendar = Calendar.getInstance();
            fromCalendar = Calendar.getInstance();
            // Three days back, matching the label that setBtnDate puts on this button.
            fromCalendar.add(Calendar.DAY_OF_MONTH, -3);
            toCalendar.add(Calendar.DAY_OF_MONTH, -3);
        } else {
            // Two days back, matching the day-before-yesterday label.
            btn2DayBeforeYesterday.setBackgroundTintList(ContextCompat.getColorStateList(requireContext(), R.color.dark_grey_color));
            btnToday.setBackgroundTintList(ContextCompat.getColorStateList(requireContext(), R.color.dark_grey_color));
            btnDayBeforeYesterday.setBackgroundTintList(ContextCompat.getColorStateList(requireContext(), R.color.green));
            btnYesterday.setBackgroundTintList(ContextCompat.getColorStateList(requireContext(), R.color.dark_grey_color));

            toCalendar = Calendar.getInstance();
            fromCalendar = Calendar.getInstance();
            fromCalendar.add(Calendar.DAY_OF_MONTH, -2);
            toCalendar.add(Calendar.DAY_OF_MONTH, -2);
        }

        // Clearing before the fetch keeps rows of the old day from showing while the request runs.
        expandableModals.clear();
        merchantTransactionsAdapter.notifyDataSetChanged();
        // updateViews must run before fetchTransactions, because the query reads fromDate and
        // toDate.
        updateViews();
        currentPage = 1;
        tvMonth.setVisibility(View.GONE);
        tvTotal.setVisibility(View.GONE);
        fetchTransactions();
    }

    /**
     * Posts a card refund with the amount in major units and the password, addressed by business
     * id and transaction id. On a non-null response it marks the row as a refund, stores the
     * amount back in minor units, refetches and prints a merchant copy. On a 400 error it shows
     * the server message.
     */
    private void refundTransaction(MerchantCardTransaction merchantTransaction, float amount, String password) {
        try {
            // The progress dialog stays up until the callbacks below close it.
            progressDialog.show();
            AndroidNetworking.post(ApiEndPoints.MERCHANT_REFUND_TRANSACTIONS)
                    .addBodyParameter("amount", String.valueOf(amount))
                    .addBodyParameter("password", password)
                    .addPathParameter("business_id", myApp.getMyPreferences().getBusinessId())
                    .addPathParameter("id", merchantTransaction.id)
                    .build()
                    .getAsObject(MerchantCardTransaction.class, new ParsedRequestListener() {
                        @Override
                        public void onResponse(Object response) {
                            try {
                                if (response != null) {
                                    // printTransaction prints any category other than charge with
                                    // the Refund status, so this receipt shows Refund.
                                    merchantTransaction.reporting_category = "refund";
                                    // Converts back to minor units: 12.5 becomes 1250.0, which is
                                    // the form that printTransaction divides by 100.
                                    merchantTransaction.amount = amount * 100.0F;

                                    ToastUtils.makeLongToast(getActivity(), "Transaction refunded successfully");
                                    progressDialog.dismiss();
                                    fetchTransactions();
                                    printTransaction("Merchant Copy", merchantTransaction, "");
                                } else {
                                    // A null parsed response is reported in an alert.
                                    refundResponseDialog("Payment could not refund");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                progressDialog.dismiss();
                                // Only 400 responses carry a message that is shown to the user.
                                // Other errors just close the progress dialog.
                                if (anError.getErrorCode() == 400) {
                                    ApiError error = anError.getErrorAsObject(ApiError.class);
                                    ToastUtils.makeLongToast(getActivity(), error.getMessage());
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
     * PayPal refund request with the same body and path parameters. The response is parsed with
     * the card model. On success only the row's state and amount are updated before refetching,
     * and no receipt is printed.
     */
    private void refundTransaction(MerchantPaypalTransaction merchantTransaction, float amount, String password) {
        try {
            progressDialog.show();
            AndroidNetworking.post(ApiEndPoints.MERCHANT_REFUND_PAYPAL_TRANSACTIONS)
                    .addBodyParameter("amount", String.valueOf(amount))
                    .addBodyParameter("password", password)
                    .addPathParameter("business_id", myApp.getMyPreferences().getBusinessId())
                    .addPathParameter("id", merchantTransaction.id)
                    .build()
                    .getAsObject(MerchantCardTransaction.class, new ParsedRequestListener() {
                        @Override
                        public void onResponse(Object response) {
                            try {
                                if (response != null) {
                                    // transaction_amount stays in major units, so the entered
                                    // amount is stored as it is.
                                    merchantTransaction.sale_state = "refunded";
                                    merchantTransaction.transaction_amount = amount;

                                    ToastUtils.makeLongToast(getActivity(), "Transaction refunded successfully");
                                    progressDialog.dismiss();
                                    fetchTransactions();
                                } else {
                                    refundResponseDialog("Payment could not refund");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                progressDialog.dismiss();
                                if (anError.getErrorCode() == 400) {
                                    ApiError error = anError.getErrorAsObject(ApiError.class);
                                    ToastUtils.makeLongToast(getActivity(), error.getMessage());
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
     * Shows a one-button alert titled with the message, posted to the UI thread because it is
     * called from a network callback. Nothing is shown once the fragment has no activity.
     */
    private void refundResponseDialog(String response) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppDialog);
                    alertDialogBuilder.setTitle(response);
                    alertDialogBuilder.setPositiveButton("OK", (dialog, which) -> {
                        dialog.dismiss();
                    });

                    alertDialogBuilder.show();
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every checkbox across all groups, empties the three id lists, resets the label and
     * hides the action bar. It runs when checkbox mode is left and after a successful archive
     * request.
     */
    private void unSelectAll() {
        try {
            // The rows the adapter shows come from expandableModals.
            for (MerchantExpandableModal modal : expandableModals) {
                for (Object object : modal.merchantTransactions) {
                    uncheckRow(object);
                }
            }
            checkedStripeIds.clear();
            checkedOrderIds.clear();
            checkedPaypalIds.clear();
            tvSelectedTransactions.setText("0 transactions selected");
            merchantTransactionsAdapter.notifyDataSetChanged();
            llArchiveActions.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the stored role to the business's permission set: 2 gives the admin permissions, 1
     * gives the supervisor permissions, and any other value returns null.
     */
    private MerchantUserPermission permissionForRole() {
        if (merchantRole == 2) {
            return merchantBusiness.admin_permissions;
        } else if (merchantRole == 1) {
            return merchantBusiness.supervisor_permissions;
        }
        return null;
    }

    /**
     * Clears the checked flag on a row of any of the three transaction kinds. Other objects are
     * ignored.
     */
    private void uncheckRow(Object o) {
        if (o instanceof MerchantCardTransaction) ((MerchantCardTransaction) o).checked = false;
        if (o instanceof MerchantPaypalTransaction) ((MerchantPaypalTransaction) o).checked = false;
        if (o instanceof MerchantOrderTransaction) ((MerchantOrderTransaction) o).checked = false;
    }

    /**
     * Pull-to-refresh entry point. It resets to page 1 and runs fetchTransactions on a new thread,
     * so the first page replaces the shown data.
     */
    private void getData() {
        currentPage = 1;
        new Thread(this::fetchTransactions).start();
    }


    /**
     * Builds the query for the current page: the date range, page and page size, plus a filter for
     * the archived or refunded view. If both flags are true, the refunded value overwrites the
     * archived one, since a map holds one value per key. With neither flag set, no filter is sent.
     */
    private HashMap<String, String> generateTransactionParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("from_date", fromDate);
        params.put("to_date", toDate);
        params.put("page", String.valueOf(currentPage));
        params.put("per_page", String.valueOf(limit));

        if (archivedTransactions) {
            params.put("filter", "archived");
        }

        if (refundedTransactions) {
            params.put("filter", "refunded");
        }

        return params;
    }

    /**
     * Requests one page of transactions for the current range and filter, and folds the result
     * into expandableModals. Page 1 replaces all loaded rows and selections; later pages are
     * appended to the first group. The response also decides whether paging continues and whether
     * the select control is shown.
     */
    private void fetchTransactions() {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    // The spinner and the error text are changed on the UI thread because getData
                    // calls this method from a background thread.
                    swipeRefreshLayout.setRefreshing(true);
                    tvErrorMessage.setVisibility(View.GONE);
                });
            }
            ANRequest.GetRequestBuilder builder = AndroidNetworking.get(ApiEndPoints.MERCHANT_BUSINESSES_ALL_TRANSACTIONS);
            builder.addPathParameter("business_id", myApp.getMyPreferences().getBusinessId());

            // Every query value comes from generateTransactionParams, so fromDate, toDate and
            // currentPage must be set before this call.
            builder.addQueryParameter(generateTransactionParams());
            builder.build().getAsObject(MerchantBusinessesAllTransaction.class, new ParsedRequestListener() {
                @Override
                public void onResponse(Object response) {
                    try {
                        MerchantBusinessesAllTransaction merchantBusinessesAllTransaction = (MerchantBusinessesAllTransaction) response;
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                swipeRefreshLayout.setRefreshing(false);
                            });
                        }
                        // Only card and order rows go into the list that is sorted and grouped.
                        ArrayList<Object> transactions = new ArrayList<>();
                        transactions.addAll(merchantBusinessesAllTransaction.card_transactions.card_transactions);
                        transactions.addAll(merchantBusinessesAllTransaction.order_transactions.order_transactions);
                        // Sorts newest first by comparing the second date against the first. Each
                        // kind parses its own date field, and an object of none of the three kinds
                        // keeps 0 and sorts last. A card at 10:00 and an order at 09:00 on the
                        // same day place the card first.
                        Collections.sort(transactions, (o1, o2) -> {
                                    Long date1 = 0L;
                                    Long date2 = 0L;
                                    if (o1 instanceof MerchantCardTransaction) {
                                        date1 = CommonFunctions.convertStringDateToDate(((MerchantCardTransaction) o1).transaction_date_time, "yyyy-MM-dd HH:mm:ss").getTime();

                                    }

                                    if (o2 instanceof MerchantCardTransaction) {
                                        date2 = CommonFunctions.convertStringDateToDate(((MerchantCardTransaction) o2).transaction_date_time, "yyyy-MM-dd HH:mm:ss").getTime();
                                    }

                                    if (o1 instanceof MerchantOrderTransaction) {
                                        date1 = CommonFunctions.convertStringDateToDate(((MerchantOrderTransaction) o1).order_date, "yyyy-MM-dd HH:mm:ss").getTime();
                                    }

                                    if (o2 instanceof MerchantOrderTransaction) {
                                        date2 = CommonFunctions.convertStringDateToDate(((MerchantOrderTransaction) o2).order_date, "yyyy-MM-dd HH:mm:ss").getTime();
                                    }

                                    if (o1 instanceof MerchantPaypalTransaction) {
                                        date1 = CommonFunctions.convertStringDateToDate(((MerchantPaypalTransaction) o1).sale_created_at, "yyyy-MM-dd'T'HH:mm:ss'Z'").getTime();

                                    }

                                    if (o2 instanceof MerchantPaypalTransaction) {
                                        date2 = CommonFunctions.convertStringDateToDate(((MerchantPaypalTransaction) o2).sale_created_at, "yyyy-MM-dd'T'HH:mm:ss'Z'").getTime();
                                    }
                                    return date2.compareTo(date1);
                                }
                        );


                        /*
                         * the first page replaces any previously loaded data
                         * */
                        if (currentPage == 1) {
                            // A first page starts over. The loaded rows, the groups, all
                            // selections and the saved check positions are reset, because
                            // positions from the old data would point at other rows.
                            expandableModalsForPagingCompare.clear();
                            rawHeaders.clear();
                            expandableModals.clear();
                            checkedStripeIds.clear();
                            checkedPaypalIds.clear();
                            checkedOrderIds.clear();
                            lastCheckedGroupPosition = -1;
                            lastCheckedChildPosition = -1;
                        }

                        // Insertion order is kept, so the groups follow the newest-first order of
                        // the sorted list.
                        LinkedHashMap<String, ArrayList<Object>> transactionsMap = new LinkedHashMap<>();

                        for (Object object : transactions) {
                            String title = "";
                            if (object instanceof MerchantCardTransaction) {
                                MerchantCardTransaction merchantTransaction = (MerchantCardTransaction) object;
                                // created is in seconds, and appending three zeros gives
                                // milliseconds, so 1700000000 becomes 1700000000000. A non-empty
                                // transaction_date_time overrides this value.
                                title = CommonFunctions.formatMiliToDesireFormat(Long.parseLong(merchantTransaction.created + "000"), "dd MMM yyyy");
                                if (!Validators.isNullOrEmpty(merchantTransaction.transaction_date_time))
                                    title = CommonFunctions.formatUnknownDateTime(merchantTransaction.transaction_date_time, MyApp.PHP_TIMEFORMAT, "dd MMM yyyy");
                            }

                            if (object instanceof MerchantPaypalTransaction) {
                                MerchantPaypalTransaction merchantTransaction = (MerchantPaypalTransaction) object;
                                title = CommonFunctions.formatUnknownDateTime(merchantTransaction.sale_created_at, "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd MMM yyyy");
                            }

                            if (object instanceof MerchantOrderTransaction) {
                                MerchantOrderTransaction merchantTransaction = (MerchantOrderTransaction) object;
                                title = CommonFunctions.formatUnknownDateTime(merchantTransaction.order_date, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
                            }

                            // The first row seen for a day collects every row that shares its
                            // title by scanning the whole list again. Later rows of the same day
                            // are skipped by the containsKey check. Five rows spread over two
                            // days, for example, give two entries holding three and two rows.
                            ArrayList<Object> monthTransactionsLast30Days = new ArrayList<>();
                            if (!transactionsMap.containsKey(title)) {
                                for (Object obj : transactions) {
                                    if (obj instanceof MerchantCardTransaction) {
                                        MerchantCardTransaction merchantTransaction = (MerchantCardTransaction) obj;
                                        String month = CommonFunctions.formatMiliToDesireFormat(Long.parseLong(merchantTransaction.created + "000"), "dd MMM yyyy");
                                        if (!Validators.isNullOrEmpty(merchantTransaction.transaction_date_time))
                                            month = CommonFunctions.formatUnknownDateTime(merchantTransaction.transaction_date_time, MyApp.PHP_TIMEFORMAT, "dd MMM yyyy");
                                        if (title.equalsIgnoreCase(month)) {
                                            monthTransactionsLast30Days.add(merchantTransaction);
                                        }
                                    }

                                    if (obj instanceof MerchantPaypalTransaction) {
                                        MerchantPaypalTransaction merchantTransaction = (MerchantPaypalTransaction) obj;
                                        String month = CommonFunctions.formatUnknownDateTime(merchantTransaction.sale_created_at, "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd MMM yyyy");

                                        if (title.equalsIgnoreCase(month)) {
                                            monthTransactionsLast30Days.add(merchantTransaction);
                                        }
                                    }

                                    if (obj instanceof MerchantOrderTransaction) {
                                        MerchantOrderTransaction merchantTransaction = (MerchantOrderTransaction) obj;
                                        String month = CommonFunctions.formatUnknownDateTime(merchantTransaction.order_date, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");

                                        if (title.equalsIgnoreCase(month)) {
                                            monthTransactionsLast30Days.add(merchantTransaction);
                                        }
                                    }
                                }

                                transactionsMap.put(title, monthTransactionsLast30Days);
                            }
                        }

                        // Each day becomes a group whose total is formatted from 0.0. The month
                        // label ends up showing the last day's title, and the total label shows
                        // the server's total_amount.
                        for (Map.Entry<String, ArrayList<Object>> entry : transactionsMap.entrySet()) {

                            Header header = new Header(entry.getKey(), MyApp.df.format(0.0F));

                            tvMonth.setText(header.title);
                            tvTotal.setText(merchantBusinessesAllTransaction.total_amount);

                            // On pages after the first, each day's rows are appended to the first
                            // existing group, whose title is replaced by that day's title; adding
                            // 0.0 leaves its total unchanged. On page 1, or when nothing is shown
                            // yet, each day gets its own group.
                            if (currentPage != 1 && expandableModals.size() != 0) {
                                expandableModals.get(0).title = header.title;
                                expandableModals.get(0).total = MyApp.df.format(Float.parseFloat(expandableModals.get(0).total) + 0.0F);
                                expandableModals.get(0).merchantTransactions.addAll(entry.getValue());
                                expandableModalsForPagingCompare.addAll(entry.getValue());
                            } else {
                                expandableModals.add(new MerchantExpandableModal(header.title, header.total, entry.getValue()));
                                expandableModalsForPagingCompare.addAll(entry.getValue());
                            }
                        }

                        // The labels show only when at least one row has been loaded since the
                        // last first page.
                        if (expandableModalsForPagingCompare.size() != 0) {
                            tvMonth.setVisibility(View.VISIBLE);
                            tvTotal.setVisibility(View.VISIBLE);
                        } else {
                            tvMonth.setVisibility(View.GONE);
                            tvTotal.setVisibility(View.GONE);
                        }

                        tvSelectTransactions.setEnabled(true);
                        // Each new response hides the action bar.
                        llArchiveActions.setVisibility(View.GONE);

                        // Paging stops when the number of loaded rows equals the server totals:
                        // the card total alone in the refunded view, otherwise the card and order
                        // totals added together. With totals of 150 and 30, 100 loaded rows leave
                        // isLoading false so scrolling fetches page 2, while 180 rows set it true.
                        // An empty total keeps it false.
                        if (refundedTransactions) {
                            isLoading = !Validators.isNullOrEmpty(merchantBusinessesAllTransaction.card_transactions.total) && expandableModalsForPagingCompare.size() == Integer.parseInt(merchantBusinessesAllTransaction.card_transactions.total);
                        } else
                            isLoading = !Validators.isNullOrEmpty(merchantBusinessesAllTransaction.card_transactions.total) && !Validators.isNullOrEmpty(merchantBusinessesAllTransaction.order_transactions.total)
                                    && expandableModalsForPagingCompare.size() == (Integer.parseInt(merchantBusinessesAllTransaction.card_transactions.total) + Integer.parseInt(merchantBusinessesAllTransaction.order_transactions.total));

                        merchantTransactionsAdapter.notifyDataSetChanged();

                        // Every group is expanded after the redraw, and because group clicks are
                        // consumed, tapping cannot collapse them.
                        int count = merchantTransactionsAdapter.getGroupCount();
                        for (int position = 0; position < count; position++)
                            rvTransactions.expandGroup(position);

                        // The select control needs the archive permission and at least one group.
                        if (Objects.nonNull(permission) && permission.archive && expandableModals.size() > 0) {
                            tvSelectTransactions.setVisibility(View.VISIBLE);
                        } else {
                            tvSelectTransactions.setVisibility(View.GONE);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    try {
                        // Clearing isLoading lets the next scroll to the end retry the request.
                        isLoading = false;
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                swipeRefreshLayout.setRefreshing(false);
                            });
                        }

                        // Only a 400 response shows the server message.
                        if (anError.getErrorCode() == 400) {
                            ApiError error = anError.getErrorAsObject(ApiError.class);
                            ToastUtils.makeSnackToast(getActivity(), error.getMessage());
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
     * Sends the three selected id lists to the archive endpoint, or to the unarchive endpoint in
     * the archived view. On success it clears the selection, refetches and confirms the action. On
     * a 400 error it shows the server message, or a generic one when none is parsed.
     */
    private void archiveUnArchiveTransactions() {
        try {
            String url = ApiEndPoints.MERCHANT_BUSINESS_ALL_TRANSACTIONS_ARCHIVE;

            if (archivedTransactions) {
                url = ApiEndPoints.MERCHANT_BUSINESS_ALL_TRANSACTIONS_UNARCHIVE;
            }

            progressDialog.show();
            // Gson serialises each id list as a JSON array string, such as ["a","b"], and an empty
            // list is sent as [].
            AndroidNetworking.post(url)
                    .addPathParameter("business_id", myApp.getMyPreferences().getBusinessId())
                    .addBodyParameter("stripe_ids", new Gson().toJson(checkedStripeIds))
                    .addBodyParameter("paypal_ids", new Gson().toJson(checkedPaypalIds))
                    .addBodyParameter("order_ids", new Gson().toJson(checkedOrderIds))
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            // unSelectAll runs before the refetch so that no old ids remain
                            // selected.
                            unSelectAll();
                            fetchTransactions();
                            ToastUtils.makeSnackToast(getActivity(), archivedTransactions ? "Transactions unarchived" : "Transactions archived");
                        }

                        @Override
                        public void onError(ANError anError) {
                            progressDialog.dismiss();
                            anError.printStackTrace();
                            if (anError.getErrorCode() == 400) {
                                ApiError error = anError.getErrorAsObject(ApiError.class);
                                ToastUtils.makeSnackToast(getActivity(), error != null ? error.getMessage() : "Something went wrong!!");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints a card receipt on the printer named in preferences, then, for a merchant copy, asks
     * whether a customer copy is needed. The receipt text comes from the row: the amount converted
     * from minor units, card brand and number, source as TID, the status and the time. The
     * "mobile" printer setting skips both the printing and the customer-copy prompt.
     */
    private void printTransaction(String copyString, MerchantCardTransaction merchantTransaction, String reprintString) {
        try {
            String headerA = "";
            String headerB = "";

            if (merchantBusiness != null) {
                headerA = merchantBusiness.header_a;
                headerB = merchantBusiness.header_b;
            }

            // The amount is in minor units, so 1250 prints as a pound sign followed by MyApp.df's
            // format of 12.5.
            String transactionAmount = "\u00a3" + MyApp.df.format(merchantTransaction.amount / 100.0F);
            String card = "Card                 " + merchantTransaction.card_brand;
            String account = "Account      " + merchantTransaction.card_number;
            String tid = "TID  " + merchantTransaction.source;
            // Only the charge category prints Approved; any other category, including refund,
            // prints Refund.
            String status = "Status            " + (merchantTransaction.reporting_category.equalsIgnoreCase("charge") ? "Approved" : "Refund");
            // Same seconds-to-milliseconds step and the same override by transaction_date_time as
            // in fetchTransactions.
            String time = CommonFunctions.formatMiliToDesireFormat(Long.parseLong(merchantTransaction.created + "000"), "dd/MM/yyyy hh:mm a");
            if (!Validators.isNullOrEmpty(merchantTransaction.transaction_date_time))
                time = CommonFunctions.formatUnknownDateTime(merchantTransaction.transaction_date_time, MyApp.PHP_TIMEFORMAT, "dd/MM/yyyy hh:mm a");
            String info = card + "\n" + account + "\n" + tid + "\n" + status + "\n";

            String footer1 = merchantBusiness.footer_a;
            String footer2 = merchantBusiness.footer_b;

            if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().equalsIgnoreCase("mobile")) {
                LogUtils.e("PRINT SKIPPED");
                return;
            } else {
                // Printers are tried in this order: iMin, CS30, IP printer, KP80 over Bluetooth,
                // and anything else goes to Sunmi. The stored name is lowercased and mostly
                // matched by substring.
                if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains("imin")) {
                    myApp.iMinPrinterUtils.printCardReaderReceipt(myApp.merchantLogo, reprintString, copyString, headerA, headerB, "", transactionAmount, null, transactionAmount, info, "Please Retain Receipt\nFor Your Record", time, footer1, footer2);
                } else if (myApp.getMyPreferences().getDefaultPrinter().equalsIgnoreCase(getString(R.string.ubsidi_cs30))) {
                    cs20PrintHelper.printCardReaderReceipt(myApp.merchantLogo, reprintString, copyString, headerA, headerB, "", transactionAmount, null, transactionAmount, info, "Please Retain Receipt\nFor Your Record", time, footer1, footer2);
                }else if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains("ip printer")) {
                    if (Objects.isNull(zoneRichPrinter)) {
                        CommonFunctions.showSnackBar(getActivity(), llMainLayout, "Printer is null");
                    } else {
                        // The IP printer is connected to the stored address before each print.
                        zoneRichPrinter.connectPrinter(myApp.getMyPreferences().getPrinterIP());
                        zoneRichPrinter.printCardReaderReceipt(myApp.merchantLogo, reprintString, copyString, headerA, headerB, "", transactionAmount, null, transactionAmount, info, "Please Retain Receipt\nFor Your Record", time, footer1, footer2);
                    }
                } else if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains(Constants.KP_80) || myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains(Constants.KP80)) {
                    try {
                        if (!Objects.isNull(bluetoothPrinter)) {
                            if (bluetoothPrinter.getConnectedPrinter() != null) {
                                // A 200 ms delay comes before the Bluetooth print. Without a
                                // connected printer nothing is printed and only a toast is shown.
                                CommonFunctions.functionThatDelay(200L);
                                bluetoothPrinter.printCardReaderReceipt(myApp.merchantLogo, reprintString, copyString, headerA, headerB, "", transactionAmount, null, transactionAmount, info, "Please Retain Receipt\nFor Your Record", time, footer1, footer2);
                            } else {
                                ToastUtils.makeToast(getActivity(), "No bluetooth device found.");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    sunmiPrinter.printCardReaderReceipt(myApp.merchantLogo, reprintString, copyString, headerA, headerB, "", transactionAmount, null, transactionAmount, info, "Please Retain Receipt\nFor Your Record", time, footer1, footer2);
                }
            }

            // The customer copy calls this method again with "Customer Copy", which does not
            // contain "merchant", so the prompt appears once per merchant print.
            if (copyString.toLowerCase().contains("merchant")) {
                ConfirmationDialogFragment confirmationDialog = ConfirmationDialogFragment.getInstance("Print", "Is customer copy required?", false);
                confirmationDialog.setCancelable(false);
                confirmationDialog.show(getChildFragmentManager(), "action");
                confirmationDialog.setDialogDismissListener(result -> {
                    if (result instanceof String) {
                        String action = (String) result;
                        if (action.equalsIgnoreCase("confirm")) {
                            if (getActivity() != null) {
                                // The reprint label carries over to the customer copy.
                                getActivity().runOnUiThread(() -> printTransaction("Customer Copy", merchantTransaction, reprintString));
                            }
                        }
                    }
                });
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * PayPal version of the receipt: the payer email as the account, payment_id as the TID and the
     * amount in major units, with no reprint label. It handles the IP, KP80 and Sunmi printers,
     * with the same mobile skip and customer-copy prompt.
     */
    private void printTransaction(String copyString, MerchantPaypalTransaction merchantTransaction) {
        String headerA = "";
        String headerB = "";

        if (merchantBusiness != null) {
            headerA = merchantBusiness.header_a;
            headerB = merchantBusiness.header_b;
        }

        String transactionAmount = "\u00a3" + MyApp.df.format(merchantTransaction.transaction_amount);
        String account = "Account      " + merchantTransaction.email;
        String tid = "TID  " + merchantTransaction.payment_id;
        // Only the completed sale state prints Completed; any other state prints Refund.
        String status = "Status            " + (merchantTransaction.sale_state.equalsIgnoreCase("completed") ? "Completed" : "Refund");
        String time = CommonFunctions.formatUnknownDateTime(merchantTransaction.sale_created_at, "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy hh:mm a");
        String info = account + "\n" + tid + "\n" + status + "\n";

        String footer1 = merchantBusiness.footer_a;
        String footer2 = merchantBusiness.footer_b;

        if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().equalsIgnoreCase("mobile")) {
            LogUtils.e("PRINT SKIPPED");
            return;
        } else {
            // Same printer selection as the card receipt, without the iMin and CS30 branches.
            if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains("ip printer")) {
                if (Objects.isNull(zoneRichPrinter)) {
                    CommonFunctions.showSnackBar(getActivity(), llMainLayout, "Printer is null");
                } else {
                    zoneRichPrinter.connectPrinter(myApp.getMyPreferences().getPrinterIP());
                    zoneRichPrinter.printCardReaderReceipt(myApp.merchantLogo, "", copyString, headerA, headerB, "", transactionAmount, null, transactionAmount, info, "Please Retain Receipt\nFor Your Record", time, footer1, footer2);
                }
            } else if (myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains(Constants.KP_80) || myApp.getMyPreferences().getDefaultPrinter().toLowerCase().contains(Constants.KP80)) {
                try {
                    if (!Objects.isNull(bluetoothPrinter)) {
                        if (bluetoothPrinter.getConnectedPrinter() != null) {
                            CommonFunctions.functionThatDelay(200L);
                            bluetoothPrinter.printCardReaderReceipt(myApp.merchantLogo, "", copyString, headerA, headerB, "", transactionAmount, null, transactionAmount, info, "Please Retain Receipt\nFor Your Record", time, footer1, footer2);
                        } else {
                            ToastUtils.makeToast(getActivity(), "No bluetooth device found.");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                sunmiPrinter.printCardReaderReceipt(myApp.merchantLogo, "", copyString, headerA, headerB, "", transactionAmount, null, transactionAmount, info, "Please Retain Receipt\nFor Your Record", time, footer1, footer2);
            }
        }

        if (copyString.toLowerCase().contains("merchant")) {
            ConfirmationDialogFragment confirmationDialog = ConfirmationDialogFragment.getInstance("Print", "Is customer copy required?", false);
            confirmationDialog.setCancelable(false);
            confirmationDialog.show(getChildFragmentManager(), "action");
            confirmationDialog.setDialogDismissListener(result -> {
                if (result instanceof String) {
                    String action = (String) result;
                    if (action.equalsIgnoreCase("confirm")) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> printTransaction("Customer Copy", merchantTransaction));
                        }
                    }
                }
            });
        }
    }

    /**
     * Picker results are kept here as well as in the calendars. The month is 0-based, as the
     * picker gives it.
     */
    int fromDay, fromMonth, fromYear;
    int toDay, toMonth, toYear;
    /**
     * Position of the last checked row, or -1 when there is none. It is used for single-select in
     * the archived and refunded views, and reset on page 1 and whenever a row is unchecked.
     */
    int lastCheckedGroupPosition = -1;
    int lastCheckedChildPosition = -1;

    /**
     * The receiver is registered in onViewCreated and unregistered in onStop. When the "refresh"
     * extra is true, it reloads the role with its refund and archive rights and redraws the list.
     */
    BroadcastReceiver loginUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Nothing changes unless the refresh extra is true.
                boolean userCollapse = intent.getBooleanExtra("refresh", false);
                if (userCollapse) {
                    merchantRole = myApp.getMyPreferences().getMerchantRole();
                    permission = permissionForRole();
                    // Applies the same refund and select rules as setMerchantTransactionAdapter
                    // and fetchTransactions, using the new role.
                    merchantTransactionsAdapter.canRefund = Objects.nonNull(permission) && permission.refund && !refundedTransactions;
                    tvSelectTransactions.setVisibility(Objects.nonNull(permission) && permission.archive && expandableModals.size() > 0 ? View.VISIBLE : View.GONE);
                    merchantTransactionsAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginUpdateReceiver);
        super.onStop();
    }

}
