/*
 * Screen where a merchant user enters a phone number, an amount and an optional tip to send a
 * payment link, and which lists the links sent on one day. initViews picks the user's permission
 * set and a key pair, binds the views and the list adapter, and decides whether the moto row and
 * the tip fields are shown; setListeners, run from onResume, wires the buttons. Sending runs
 * generatePaymentLink on a new thread, which posts the request and, on success, refreshes the list
 * through getRecentPaymentLinks. The same refresh runs once when the view is created and then on a
 * Timer every 15 seconds until onDestroy cancels it; tapping a listed link resends it.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.material.button.MaterialButton;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.TransactionsAndStatementsAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.MoneyTextWatcher;
import com.alrovik.partner1.models.MerchantUserPermission;
import com.alrovik.partner1.models.PaymentLink;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PaymentLinkFragment extends BaseFragment {

    private LinearLayout llMainLayout;
    private EditText etAmount;
    private EditText etPhone,etTip;
    private MaterialButton btnCancel;
    private MaterialButton btnSend;
    private RecyclerView rvPaymentLinks;
    private TextView tvViewAll, tvTipTitle;
    private LinearLayout llMoto;
    private TransactionsAndStatementsAdapter transactionsAndStatementsAdapter;
    /**
     * Shared with the adapter by reference, so the refresh clears and refills this same list
     * rather than replacing it. It is filled only with PaymentLink items, which the resend
     * callback relies on when it casts.
     */
    private ArrayList<Object> paymentLinks = new ArrayList<>();
    /**
     * The two key fields are chosen in initViews and sent as parameters with every new payment
     * link request.
     */
    String stripe_public_key, stripe_private_key, stripe_mode, description, descriptor;
    /**
     * Read once when the instance is built; initViews reads the role again and overwrites it. Role
     * 0 shows the moto row without any permission check.
     */
    int merchantRole = myApp.getMyPreferences().getMerchantRole();

    /**
     * Created once and never moved, so every list request asks for this single day as both from
     * and to date. A fragment kept alive past midnight keeps asking for the earlier day.
     */
    private final Calendar toCalendar = Calendar.getInstance();

    /**
     * Stays null for any role other than 1 or 2, which leaves the moto row to the role 0 check
     * alone.
     */
    private MerchantUserPermission permission;
    private float amount = 0f;

    public static PaymentLinkFragment getInstance() {
        return new PaymentLinkFragment();
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        try {

            int role = myApp.getMyPreferences().getMerchantRole();
            merchantRole = role;

            // Role 1 uses the supervisor permissions and role 2 the admin permissions; no other
            // role assigns any permission set.
            if(role == 1) {
                permission = merchantBusiness.supervisor_permissions;
            } else if(role == 2) {
                permission = merchantBusiness.admin_permissions;
            }

            // The build flag alone picks live or test mode, and that mode is only consulted when
            // the first key branch below is not taken.
            if (ApiEndPoints.ubsidiBuild) {
                stripe_mode = "live";
            } else {
                stripe_mode = "test";
            }

            // The second test is on a fixed literal, so in practice only whether s_account_id is
            // set decides if the first key pair wins over the mode-based ones.
            if (!Validators.isNullOrEmpty(merchantBusiness.s_account_id) && !Validators.isNullOrEmpty("YOUR_STRIPE_CONNECT_PUBLISHABLE_KEY")) {
                stripe_private_key = "YOUR_STRIPE_CONNECT_SECRET_KEY";
                stripe_public_key = "YOUR_STRIPE_CONNECT_PUBLISHABLE_KEY";
            } else if (stripe_mode.equalsIgnoreCase("live")) {
                stripe_private_key = "YOUR_STRIPE_LIVE_SECRET_KEY";
                stripe_public_key = "YOUR_STRIPE_LIVE_PUBLISHABLE_KEY";
            } else {
                stripe_private_key = "YOUR_STRIPE_TEST_SECRET_KEY";
                stripe_public_key = "YOUR_STRIPE_TEST_PUBLISHABLE_KEY";
            }

            llMainLayout = view.findViewById(R.id.llMainLayout);
            etAmount = view.findViewById(R.id.etAmount);
            etPhone = view.findViewById(R.id.etPhone);
            etTip = view.findViewById(R.id.etTip);
            tvTipTitle = view.findViewById(R.id.tvTipeTitle);
            btnCancel = view.findViewById(R.id.btnCancel);
            btnSend = view.findViewById(R.id.btnSend);
            rvPaymentLinks = view.findViewById(R.id.rvPaymentLinks);
            tvViewAll = view.findViewById(R.id.tvViewAll);
            llMoto = view.findViewById(R.id.llMoto);

            rvPaymentLinks.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            // A tap on a row passes that row's item to resendPaymentLink; the position argument is
            // not used.
            transactionsAndStatementsAdapter = new TransactionsAndStatementsAdapter(getActivity(), paymentLinks, (position, Data) -> {
                resendPaymentLink((PaymentLink) Data);
            });
            rvPaymentLinks.setAdapter(transactionsAndStatementsAdapter);

            // Example: role 2 with admin moto_service false gives a null-safe false, role is not
            // 0, so the row is hidden; role 0 leaves permission null and the row is shown.
            if(permission != null && permission.moto_service) {
                llMoto.setVisibility(View.VISIBLE);
            } else if(merchantRole == 0) {
                llMoto.setVisibility(View.VISIBLE);
            } else {
                llMoto.setVisibility(View.GONE);
            }
            // The tip input and its title are shown or hidden together, following the business's
            // tip flag.
            if (merchantBusiness.tip){
                etTip.setVisibility(View.VISIBLE);
                tvTipTitle.setVisibility(View.VISIBLE);
            }else{
                etTip.setVisibility(View.GONE);
                tvTipTitle.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_link, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Loads the list at once, and the timer then repeats the load, so the list does not
            // wait for the first tick.
            getRecentPaymentLinks();
            startTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {
        try {
            // The watchers may insert thousands separators, which is why every parse of these
            // fields strips commas first.
            etAmount.addTextChangedListener(new MoneyTextWatcher(etAmount));
            etTip.addTextChangedListener(new MoneyTextWatcher(etTip));
            // When the caller passes a total amount, the amount is prefilled and focus moves
            // straight to the phone field with the keyboard opened.
            if (getArguments() != null && getArguments().getString(Constants.TOTAL_AMOUNT_FOR_ARGUMENT) != null) {
                etAmount.setText(getArguments().getString(Constants.TOTAL_AMOUNT_FOR_ARGUMENT));
                etPhone.requestFocus();
                CommonFunctions.openKeyboard(requireActivity(), etPhone);
            }

            btnSend.setOnClickListener(view -> {
                // Checks run in order phone, then amount, then nonzero amount, and only the first
                // failing field gets an error. Example: both empty marks only the phone field.
                if (Validators.isNullOrEmpty(etPhone.getText().toString())) {
                    etPhone.setError("Please enter phone");
                    etPhone.requestFocus();
                } else if (Validators.isNullOrEmpty(etAmount.getText().toString())) {
                    etAmount.setError("Please enter amount");
                    etAmount.requestFocus();
                } else {
                    // Commas are removed before parsing, so "1,250.00" becomes 1250.0; the tip and
                    // the 0.30 minimum are checked later in generatePaymentLink.
                    float f = Float.parseFloat(etAmount.getText().toString().replace(",", ""));
                    if (f == 0) {
                        etAmount.setError("Amount should be greater than zero");
                        etAmount.requestFocus();
                    } else {
                        // Runs on a new thread, which is why generatePaymentLink wraps its dialog
                        // and field changes in runOnUiThread.
                        new Thread(() -> {
                            generatePaymentLink();
                        }).start();
                    }
                }

            });

            btnCancel.setOnClickListener(view -> {
                CommonFunctions.hideKeyboard(getActivity(), etAmount);
                CommonFunctions.hideKeyboard(getActivity(), etPhone);
                getActivity().onBackPressed();
            });

            tvViewAll.setOnClickListener(view -> {
                CommonFunctions.hideKeyboard(getActivity(), etAmount);
                CommonFunctions.hideKeyboard(getActivity(), etPhone);
                //open all payment link transactions
                FragmentTransaction callFragment = getActivity().getSupportFragmentManager().beginTransaction();
                // Replaces the nav host's content and adds the change to the back stack, so
                // pressing back returns to this screen.
                callFragment.replace(R.id.nav_host_fragment, PaymentLinksTransactionFragment.getInstance(), "Payment link transactions");
                callFragment.addToBackStack("can_go_back");
                callFragment.commit();
            });

            llMoto.setOnClickListener(view -> {
                CommonFunctions.hideKeyboard(getActivity(), etAmount);
                CommonFunctions.hideKeyboard(getActivity(), etPhone);
                //open moto payment
                FragmentTransaction callFragment = getActivity().getSupportFragmentManager().beginTransaction();
                callFragment.replace(R.id.nav_host_fragment, MotoPaymentFragment.getInstance(), "Moto payment");
                callFragment.addToBackStack("can_go_back");
                callFragment.commit();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the server to send an existing link again; nothing on screen changes except the
     * progress dialog and a snackbar on success.
     */
    private void resendPaymentLink(PaymentLink data) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> progressDialog.show());
            }

            // The link's id is placed in the path, so id 42 posts to the payment message endpoint
            // followed by "/42/resend".
            AndroidNetworking.post(ApiEndPoints.payment_message + "/" + data.id + "/resend")
                    .build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> progressDialog.dismiss());
                    }
                    try {
                        CommonFunctions.showSnackBar(getActivity(), llMainLayout, "Message sent successfully.");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> progressDialog.dismiss());
                    }
                    anError.printStackTrace();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void generatePaymentLink() {
        try {

            // Re-parses the amount the click handler already validated, with commas removed the
            // same way.
            float enteredByStaffAmount = Float.parseFloat(etAmount.getText().toString().replace(",", ""));
            float enteredTip = 0;

            // The tip is added only when the field is non-empty and parses to zero or more; an
            // empty or negative tip counts as 0.
            if (!Validators.isNullOrEmpty(etTip.getText().toString()) && Float.parseFloat(etTip.getText().toString().replace(",", "")) >= 0 ){
                enteredTip = Float.parseFloat(etTip.getText().toString().replace(",", ""));
            }

            float charges = enteredByStaffAmount + enteredTip;

            // The minimum applies to amount plus tip. Example: 0.20 + 0.05 = 0.25 is rejected,
            // while 10.00 + 1.50 = 11.5 goes on.
            if (charges <= 0.3f) {
                CommonFunctions.showSnackBar(getActivity(), llMainLayout, "Amount should be greater than 0.30");
                return;
            }

            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> progressDialog.show());
            }
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("phone", etPhone.getText().toString());
            hashMap.put("secretkey", stripe_private_key);
            hashMap.put("publishkey", stripe_public_key);
            // String.valueOf on the float sum gives the shortest form, so 11.5 is sent as "11.5",
            // not "11.50".
            hashMap.put("amount", String.valueOf(charges));
            hashMap.put("name", merchantBusiness.name);
            hashMap.put("device_id", myApp.getMyPreferences().getUserFCMToken());
            hashMap.put("description", merchantBusiness.statement_description);
            hashMap.put("descriptor", merchantBusiness.statement_descriptor);
            hashMap.put("business_id", merchantBusiness.id);
            hashMap.put("order_id", "");

            // All fields, including both keys, travel as query parameters of this POST rather than
            // in a request body.
            AndroidNetworking.post(ApiEndPoints.payment_message)
                    .addQueryParameter(hashMap).build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            progressDialog.dismiss();
                            // Only the amount and phone fields are cleared after a successful
                            // send.
                            etAmount.setText(null);
                            etPhone.setText(null);
                            CommonFunctions.hideKeyboard(getActivity(), etAmount);
                            CommonFunctions.hideKeyboard(getActivity(), etPhone);
                        });
                    }
                    try {
                        CommonFunctions.showSnackBar(getActivity(), llMainLayout, "Message sent successfully.");
                        // Reloads the list so the new link appears without waiting for the next
                        // timer tick.
                        getRecentPaymentLinks();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> progressDialog.dismiss());
                    }
                    anError.printStackTrace();
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void getRecentPaymentLinks() {
        try {

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("business_id", merchantBusiness.id);
            hashMap.put("nopaginate", "1");
            // From and to use the same day, so the server is asked for links of that one date; the
            // slash replacement keeps the date dash-separated whatever the formatter returns.
            hashMap.put("to_date", CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd").replace("/", "-"));
            hashMap.put("from_date", CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd").replace("/", "-"));

            AndroidNetworking.get(ApiEndPoints.payment_message)
                    .addQueryParameter(hashMap).build().getAsObjectList(PaymentLink.class, new ParsedRequestListener<List<PaymentLink>>() {
                @Override
                public void onResponse(List<PaymentLink> response) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {

                        });
                    }
                    try {
                        // The response replaces the whole list, so links no longer returned by the
                        // server vanish from the screen on the next refresh.
                        paymentLinks.clear();
                        paymentLinks.addAll(response);
                        transactionsAndStatementsAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(ANError anError) {
                    try {
                        if (getActivity() != null) {
                            // Dismisses the shared progress dialog on failure, which also closes a
                            // dialog shown by a send or resend still in flight.
                            getActivity().runOnUiThread(() -> progressDialog.dismiss());
                        }
                        anError.printStackTrace();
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
     * Both are replaced together by startTimer; a Timer cannot be reused after cancel and a
     * TimerTask can be scheduled only once.
     */
    Timer timer;
    TimerTask timerTask;

    public void startTimer() {
        try {
            // Cancels any earlier timer so repeated calls do not leave several timers polling at
            // once.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // Builds a fresh task for the new timer, since the previous task may already have been
            // scheduled.
            initTimerTask();
            if (timerTask != null) {
                //schedule the timer, after the first 1000ms the TimerTask will run every 15000ms
                timer.schedule(timerTask, 1000, 15000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTimerTask() {
        try {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Runs on the Timer's own background thread, not the main thread.
                        getRecentPaymentLinks();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Buttons and text watchers are wired here, after the views found in initViews exist.
        setListeners();
    }

    @Override
    public void onStop() {
        try {
            // Hides the keyboard opened for the amount or phone field when the screen leaves view;
            // the timer keeps polling until onDestroy.
            CommonFunctions.hideKeyboard(getActivity(), etAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        try {
            // Cancelling both the task and the timer ends the 15-second polling so no refresh runs
            // after the fragment is gone.
            if (timerTask != null) {
                timerTask.cancel();
            }
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
