/*
 * Runs one card-present payment through a Stripe Terminal handoff reader, inside a full-width
 * dialog. After the arguments are decoded, it initializes the Terminal SDK if needed and then
 * either reuses the reader the SDK already has connected or discovers handoff readers and picks
 * one, by a single result, a matching serial number or the user's tap. Once connected, it asks the
 * backend to create a PaymentIntent, retrieves it by client secret, collects and confirms the card
 * on the reader, and then asks the backend to capture it. Every progress or error text goes
 * through sendMessage as a local broadcast to this fragment's own receiver, which updates the
 * message view and switches between the spinner and the cancel button. The shared cardReader gets
 * its s_terminal_id from the connected reader, and both backend requests send that value. Outcomes
 * are reported to an optional DialogDismissDataListener.
 */
package com.alrovik.partner1.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.callable.Callback;
import com.stripe.stripeterminal.external.callable.Cancelable;
import com.stripe.stripeterminal.external.callable.DiscoveryListener;
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback;
import com.stripe.stripeterminal.external.callable.ReaderCallback;
import com.stripe.stripeterminal.external.callable.ReaderListener;
import com.stripe.stripeterminal.external.models.BatteryStatus;
import com.stripe.stripeterminal.external.models.CollectConfiguration;
import com.stripe.stripeterminal.external.models.ConnectionConfiguration;
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration;
import com.stripe.stripeterminal.external.models.PaymentIntent;
import com.stripe.stripeterminal.external.models.Reader;
import com.stripe.stripeterminal.external.models.ReaderDisplayMessage;
import com.stripe.stripeterminal.external.models.ReaderEvent;
import com.stripe.stripeterminal.external.models.ReaderInputOptions;
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate;
import com.stripe.stripeterminal.external.models.SimulateReaderUpdate;
import com.stripe.stripeterminal.external.models.SimulatedCard;
import com.stripe.stripeterminal.external.models.SimulatorConfiguration;
import com.stripe.stripeterminal.external.models.TerminalException;
import com.stripe.stripeterminal.log.LogLevel;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.CardReaderAdapter;
import com.alrovik.partner1.common.CustomTerminalEventListener;
import com.alrovik.partner1.common.CustomTokenProvider;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.DialogDismissDataListener;
import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.models.MerchantBusinesses;
import com.alrovik.partner1.models.MerchantCardReader;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.Constants;
import com.alrovik.partner1.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its ReaderListener methods turn reader software-update, display and battery events into status
 * messages or stored preferences.
 */
public class StripeInternetCardReaderPaymentFragment extends DialogFragment implements ReaderListener {
    private TextView tvMessage;

    private ProgressBar pbLoading;
    private MaterialButton btnCancel, btnConfirm;
    /**
     * Read once when the fragment is constructed; its id is sent as business_id, and whether
     * s_account_id is null decides the transaction_type.
     */
    private MerchantBusinesses merchantBusinesses = MyApp.getInstance().getMyPreferences().getMerchantBusinesses();
    /**
     * Assigned on the UI thread after a reader is connected or found already connected, just
     * before the payment intent is requested.
     */
    Reader stripeReader;

    boolean readersFound = false, readerSelectionDisplayed = false;
    /**
     * Kept so that onDismiss can stop a running discovery; it stays null when an already-connected
     * reader is reused.
     */
    private Cancelable cancelableDiscovery;
    /**
     * Backing list handed to the adapter; it is typed as Object, and the click handler below acts
     * only on items that are Reader instances.
     */
    private ArrayList<Object> cardReaderObjects = new ArrayList<>();
    private CardReaderAdapter cardReaderAdapter;
    private RecyclerView rvReaders;
    /**
     * When true, discoverReaders installs a simulator configuration before looking for readers; it
     * is initialized to false.
     */
    boolean isSimulated = false;

    private LinearLayout llReaderView, llLoaderView;
    /**
     * Held in major units; generatePaymentIntentParams multiplies it by 100 before sending.
     */
    private Float amount;
    /**
     * Decoded from the JSON argument; it supplies the location id and serial number used for
     * connection, and it receives s_terminal_id once a reader connects.
     */
    private MerchantCardReader cardReader;

    /**
     * Shared completion callback for reader discovery and for cancelling that discovery in
     * onDismiss; both outcomes are only logged.
     */
    final Callback callback = new Callback() {
        @Override
        public void onSuccess() {
            LogUtils.e("On success");
        }

        @Override
        public void onFailure(@NonNull TerminalException e) {
            LogUtils.e("on failure: " + e.getErrorMessage());
        }
    };

    @Override
    public int getTheme() {
        return R.style.MyDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so its width is widened to match the parent here;
        // the height still wraps the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A Bundle cannot hold the reader model, so it is stored as Gson JSON and decoded again in
     * onViewCreated. For example, amount 12.5 is carried as a float and is later sent as 1250.0
     * after formatting by MyApp.df.
     */
    public static StripeInternetCardReaderPaymentFragment getInstance(MerchantCardReader cardReader, float amount) {
        StripeInternetCardReaderPaymentFragment fragment = new StripeInternetCardReaderPaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("card_reader", new Gson().toJson(cardReader));
        bundle.putFloat("amount", amount);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Optional; every call made on it in this class is guarded by a null check, so outcomes are
     * silently dropped when it is not set.
     */
    private DialogDismissDataListener dialogDismissListener;

    /**
     * Must be called before the flow reaches an outcome, which in practice means right after
     * getInstance and before the dialog is shown.
     */
    public void setDialogDismissListener(DialogDismissDataListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_stripe_bluetooth_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before initialize() so that the messages sent during initialization and
        // discovery reach the view; onDismiss unregisters it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter(Constants.CARD_READER_MESSAGE));
        // Without arguments cardReader stays null, and initialize dereferences it, so the fragment
        // must be created through getInstance.
        if (getArguments() != null) {
            cardReader = new Gson().fromJson(getArguments().getString("card_reader"), MerchantCardReader.class);
            amount = getArguments().getFloat("amount");
        }
        // The views must exist before listeners are attached and before initialize starts work
        // whose messages update them.
        initViews(view);
        setListeners();
        initialize();
    }

    private void initViews(View view) {
        pbLoading = view.findViewById(R.id.pbLoading);
        tvMessage = view.findViewById(R.id.tvMessage);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        llReaderView = view.findViewById(R.id.llReadersView);
        llLoaderView = view.findViewById(R.id.llLoaderView);
        // The reader list stays hidden unless discovery returns several readers and none of them
        // matches the configured serial number.
        llReaderView.setVisibility(View.GONE);
        rvReaders = view.findViewById(R.id.rvCardReaders);

        rvReaders.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Tapping a reader switches back to the loader and connects with the location id taken
        // from the fragment argument.
        cardReaderAdapter = new CardReaderAdapter(cardReaderObjects, (position, item) -> {
            if (item instanceof Reader) {
                llLoaderView.setVisibility(View.VISIBLE);
                llReaderView.setVisibility(View.GONE);
                connectReader((Reader) item, cardReader.s_location_id);
            }
        });

        rvReaders.setAdapter(cardReaderAdapter);
        // The cancel button stays hidden while work is running; the receiver shows it only for
        // status 2 messages.
        btnCancel.setVisibility(View.GONE);
        enableBluetooth();
    }

    /**
     * On Android 12 (S) and later, if BLUETOOTH_CONNECT is denied, it requests the permission with
     * request code 2 and returns without turning Bluetooth on. Otherwise it gets the adapter and
     * enables it when it is off. Any exception, such as a missing adapter, is printed and the
     * dialog goes on.
     */
    private void enableBluetooth() {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT)
                    == PackageManager.PERMISSION_DENIED && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 2);
                return;
            }

            final android.bluetooth.BluetoothManager bluetoothManager =
                    (android.bluetooth.BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter;
            // The adapter comes from BluetoothManager on S and later, and from the static default
            // adapter on older versions.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                mBluetoothAdapter = bluetoothManager.getAdapter();
            } else {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }

            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {
        // Reports code 0 with null details and both flags false, then dismisses; onDismiss then
        // also calls onDialogDismissPaymentFailed.
        btnCancel.setOnClickListener(view -> {
            if (dialogDismissListener != null) {
                dialogDismissListener.onDialogDismiss(0, null, null, false, false);
            }
            dismiss();
        });


        // Tapping the message copies its current text to the clipboard, so error details can be
        // pasted elsewhere.
        tvMessage.setOnClickListener(view -> {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("label", tvMessage.getText().toString());
            clipboard.setPrimaryClip(clip);
        });

    }

    private void turnOnOffDeviceBluetooth() {
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.disable();
            }
            new Handler(Objects.requireNonNull(Looper.myLooper())).postDelayed(() -> {
                if (!mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.enable();
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * initTerminal runs only when the SDK is not yet initialized, and the token provider receives
     * the reader's location id and the business id. On a TerminalException the listener gets a
     * location-services message and the dialog closes; the return stops discovery from running on
     * an uninitialized Terminal.
     */
    private void initialize() {
        try {
            if (!Terminal.isInitialized()) {
                Terminal.initTerminal(
                        this.getActivity(),
                        LogLevel.VERBOSE,
                        new CustomTokenProvider(cardReader.s_location_id, merchantBusinesses.id),
                        new CustomTerminalEventListener(getActivity())
                );
            } else {
                LogUtils.e("Terminal already initialized");
            }
        } catch (TerminalException e) {
            if (dialogDismissListener != null) {
                dialogDismissListener.onDialogDismiss("Location services are required in order to initialize the Terminal", "", "", false, false);
            }
            dismiss();
            return;
        }

        discoverReaders();
    }

    /**
     * Either reuses the SDK's connected reader or starts handoff discovery, and both paths lead to
     * connectReader or straight to createPaymentIntent.
     */
    private void discoverReaders() {
        LogUtils.e("Discovering Readers");

        if (isSimulated) {
            SimulatorConfiguration simulatorConfiguration = new SimulatorConfiguration(
                    SimulateReaderUpdate.RANDOM,
                    new SimulatedCard("4242424242424242"),
                    0L
            );
            Terminal.getInstance().setSimulatorConfiguration(simulatorConfiguration);
        }

        // A reader already connected in the SDK skips discovery and connection and goes directly
        // to the payment intent, on the UI thread like the connect path.
        Reader sdkReader = Terminal.getInstance().getConnectedReader();
        if (sdkReader != null) {
            requireActivity().runOnUiThread(() -> {
                stripeReader = sdkReader;
                // Replaces the configured terminal id with the SDK reader id so that both backend
                // requests name the physical reader in use.
                cardReader.s_terminal_id = stripeReader.getId();
                createPaymentIntent();
            });
        } else {
            sendMessage("Discovering readers...", 0);
            final DiscoveryConfiguration.HandoffDiscoveryConfiguration discoveryConfiguration = new DiscoveryConfiguration.HandoffDiscoveryConfiguration();
            cancelableDiscovery = Terminal.getInstance().discoverReaders(
                    discoveryConfiguration,
                    new DiscoveryListener() {
                        @Override
                        public void onUpdateDiscoveredReaders(@NonNull final List<Reader> readers) {
                            // Example: one reader connects at once whatever its serial number.
                            // With three readers, the one whose serial matches ignoring case is
                            // connected. With zero readers, or when none match, the whole list is
                            // shown for the user to choose from.
                            LogUtils.e("TERMINAL:::Discovery result::" + readers.size());
                            if (readers.size() == 1) {
                                llLoaderView.setVisibility(View.VISIBLE);
                                llReaderView.setVisibility(View.GONE);
                                connectReader(readers.get(0), cardReader.s_location_id);
                            } else {
                                List<Reader> filteredReaders = new ArrayList<>();
                                for (int i = 0; i < readers.size(); i++) {
                                    LogUtils.e("List:::Serial numner::" + readers.get(i).getSerialNumber() + " card reader serial number " + cardReader.serial_number);
                                    // A null serial on either side never matches; when several
                                    // readers match, only the first is used.
                                    if (cardReader.serial_number != null && readers.get(i).getSerialNumber() != null && Objects.equals(readers.get(i).getSerialNumber().toLowerCase(Locale.getDefault()), cardReader.serial_number.toLowerCase(Locale.getDefault()))) {
                                        filteredReaders.add(readers.get(i));
                                    }
                                }

                                if (!filteredReaders.isEmpty()) {
                                    llLoaderView.setVisibility(View.VISIBLE);
                                    llReaderView.setVisibility(View.GONE);
                                    connectReader(filteredReaders.get(0), cardReader.s_location_id);
                                } else {
                                    llLoaderView.setVisibility(View.GONE);
                                    llReaderView.setVisibility(View.VISIBLE);

                                    // The unfiltered discovery list is shown, so the user can
                                    // choose any reader, including ones whose serial number
                                    // differs.
                                    ArrayList<Object> localObject = new ArrayList<>(readers);
                                    cardReaderAdapter.updateReaders(localObject);
                                }
                            }
                        }
                    },
                    callback
            );
        }
    }


    /**
     * Connects with a handoff configuration and a null reader listener. On success it returns
     * early when the fragment is detached and otherwise moves to the UI thread to record the
     * reader and request the intent. On failure it sends the error code and message with status 2,
     * which reveals the cancel button.
     */
    private void connectReader(Reader reader, String locationId) {
        sendMessage("Connecting to terminal: " + reader.getSerialNumber(), 0);
        Terminal.getInstance().connectHandoffReader(
                reader,
                new ConnectionConfiguration.HandoffConnectionConfiguration(),
                null,
                new ReaderCallback() {
                    @Override
                    public void onSuccess(@NonNull final Reader reader) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(() -> {
                            stripeReader = reader;
                            cardReader.s_terminal_id = stripeReader.getId();
                            createPaymentIntent();
                        });

                    }

                    @Override
                    public void onFailure(@NonNull TerminalException e) {
                        e.printStackTrace();
                        sendMessage("Terminal Exception\nCode:" + e.getErrorCode().toString() + "\n" + e.getErrorMessage() + "\n", 2);
                    }
                }
        );
    }


    /**
     * Example: amount 12.5 gives 1250.0, and MyApp.df formats that value. The currency is fixed to
     * GBP, and transaction_type is "connect" only when the business has an s_account_id.
     * s_terminal_id falls back to the model's own id when no terminal id was recorded.
     */
    private HashMap<String, String> generatePaymentIntentParams() {
        HashMap<String, String> req = new HashMap<>();
        req.put("amount", MyApp.df.format(amount * 100.0F));
        req.put("currency", "GBP");
        req.put("transaction_type", merchantBusinesses.s_account_id == null ? "merchant" : "connect");
        req.put("business_id", merchantBusinesses.id);
        if (cardReader.s_terminal_id != null) {
            req.put("s_terminal_id", cardReader.s_terminal_id);
        } else {
            req.put("s_terminal_id", cardReader.id);
        }

        return req;
    }

    /**
     * Acts only for a non-null code, and its callers pass only DECLINED_BY_STRIPE_API or CANCELED.
     * It stores the restart flag and sets the first boolean for a Stripe decline and the second
     * for a cancel. It does not dismiss the dialog itself.
     */
    private void paymentDeclinedByStripe(@Nullable TerminalException.TerminalErrorCode errorCode) {
        if (errorCode != null) {
            getActivity().runOnUiThread(() -> {
                MyApp.getInstance().getMyPreferences().saveReStartFromCardReader(true);
                if (dialogDismissListener != null) {
                    dialogDismissListener.onDialogDismiss(null, "", "", errorCode == TerminalException.TerminalErrorCode.DECLINED_BY_STRIPE_API, errorCode == TerminalException.TerminalErrorCode.CANCELED);
                }
            });
        }
    }

    /**
     * The backend creates the intent, and the SDK then retrieves it by client secret to get the
     * object that collectPaymentMethod needs. A response without payment_intent, or a JSON parsing
     * error, ends the flow here with no message sent.
     */
    private void createPaymentIntent() {
        AndroidNetworking.post(ApiEndPoints.PAYMENT_INTENT)
                .addBodyParameter(generatePaymentIntentParams())
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.has("payment_intent")) {
                                JSONObject object = response.getJSONObject("payment_intent");
                                String client_secret = object.getString("client_secret");
                                Terminal.getInstance().retrievePaymentIntent(client_secret, new PaymentIntentCallback() {
                                    @Override
                                    public void onSuccess(@NonNull final PaymentIntent paymentIntent) {
                                        // sendMessage can run from this SDK callback because the
                                        // receiver posts its view changes to the UI thread;
                                        // collection itself is started on the UI thread.
                                        sendMessage("Please present card", 0);
                                        getActivity().runOnUiThread(() -> {
                                            collectPaymentMethod(paymentIntent);
                                        });
                                    }

                                    @Override
                                    public void onFailure(@NonNull TerminalException e) {
                                        if (e.getErrorCode() == TerminalException.TerminalErrorCode.DECLINED_BY_STRIPE_API || e.getErrorCode() == TerminalException.TerminalErrorCode.CANCELED) {
                                            paymentDeclinedByStripe(e.getErrorCode());
                                        } else {
                                            LogUtils.e("Error while retriving intent");
                                            e.printStackTrace();
                                            sendMessage("Payment Failed", 2);
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                        // A network error is only logged, so the dialog keeps showing its previous
                        // message and spinner.
                        anError.printStackTrace();
                        LogUtils.e("MOTO PAYMENT ERROR");
                        LogUtils.e(anError.getErrorBody());
                    }
                });
    }

    /**
     * The reader prompts for a card using a default CollectConfiguration, and on success the
     * intent goes on to confirmation. A decline or cancel is reported through
     * paymentDeclinedByStripe, and any other error is shown with status 2 together with its code
     * and message.
     */
    private void collectPaymentMethod(PaymentIntent paymentIntent) {
        LogUtils.e("Collecting Payment method");
        Terminal.getInstance().collectPaymentMethod(paymentIntent, new PaymentIntentCallback() {
            @Override
            public void onSuccess(@NonNull PaymentIntent paymentIntent) {
                LogUtils.e("Processing payment intent");
                sendMessage("Processing payment", 0);
                processPayment(paymentIntent);
            }

            @Override
            public void onFailure(@NonNull TerminalException e) {
                if (e.getErrorCode() == TerminalException.TerminalErrorCode.DECLINED_BY_STRIPE_API || e.getErrorCode() == TerminalException.TerminalErrorCode.CANCELED) {
                    paymentDeclinedByStripe(e.getErrorCode());
                } else {

                    sendMessage("Error while processing payment " + e.getErrorCode() + " errormessage " + e.getErrorMessage(), 2);
                    LogUtils.e(new Gson().toJson(e));
                    LogUtils.e("Error while collecting payment method:" + e.getErrorCode());
                    e.printStackTrace();
                }

            }
        }, new CollectConfiguration.Builder().build());
    }

    /**
     * Confirms the collected intent on the SDK and, on success, hands it to the backend for
     * capture; failures follow the same split as collection.
     */
    private void processPayment(
            PaymentIntent paymentIntent
    ) {
        LogUtils.e("Process payment intent");
        Terminal.getInstance().confirmPaymentIntent(paymentIntent, new PaymentIntentCallback() {
            @Override
            public void onSuccess(@NonNull PaymentIntent paymentIntent) {
                capturePaymentIntent(paymentIntent);
            }

            @Override
            public void onFailure(@NonNull TerminalException e) {
                if (e.getErrorCode() == TerminalException.TerminalErrorCode.DECLINED_BY_STRIPE_API || e.getErrorCode() == TerminalException.TerminalErrorCode.CANCELED) {
                    paymentDeclinedByStripe(e.getErrorCode());
                } else {
                    LogUtils.e(e.getErrorMessage());
                    LogUtils.e("Process payment error");
                    sendMessage(e.getErrorMessage(), 2);
                }
            }
        });
    }


    /**
     * Uses the same s_terminal_id fallback as intent creation, so both requests name the same
     * terminal.
     */
    private HashMap<String, String> getCapturePaymentIntentParams(String payment_intent_id) {
        HashMap<String, String> reqParams = new HashMap<>();
        reqParams.put("payment_intent_id", payment_intent_id);
        reqParams.put("business_id", merchantBusinesses.id);
        if (cardReader.s_terminal_id != null) {
            reqParams.put("s_terminal_id", cardReader.s_terminal_id);
        } else {
            reqParams.put("s_terminal_id", cardReader.id);
        }
        return reqParams;
    }

    /**
     * On a response it sends status 1, then reads brand and last4 from
     * charges.data[0].payment_method_details.card_present. With org.json, getJSONObject and
     * getJSONArray throw for a missing key rather than returning null, so a missing level jumps to
     * the catch. The listener is then still called, with empty brand and last4 strings.
     */
    private void capturePaymentIntent(PaymentIntent paymentIntent) {
        try {
            AndroidNetworking.post(ApiEndPoints.CAPTURE_PAYMENT_INTENT)
                    .addBodyParameter(getCapturePaymentIntentParams(paymentIntent.getId()))
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            sendMessage("Payment successful", 1);

                            String cardBrand = "", cardLastFour = "";
                            if (response != null) {
                                try {
                                    JSONObject charges = response.getJSONObject("charges");
                                    if (charges != null) {
                                        JSONArray data = charges.getJSONArray("data");
                                        // An empty charges array returns before the listener call
                                        // and before dismiss, so the dialog stays open showing the
                                        // success message.
                                        if (data.length() == 0) {
                                            return;
                                        } else {
                                            JSONObject paymentMethodDetails = data.getJSONObject(0).getJSONObject("payment_method_details");
                                            if (paymentMethodDetails != null) {
                                                JSONObject cardPresent = paymentMethodDetails.getJSONObject("card_present");
                                                if (cardPresent != null && cardPresent.has("brand")) {
                                                    cardBrand = cardPresent.getString("brand");
                                                }
                                                if (cardPresent != null && cardPresent.has("last4")) {
                                                    cardLastFour = cardPresent.getString("last4");
                                                }
                                            }
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (dialogDismissListener != null) {
                                dialogDismissListener.onDialogDismiss(paymentIntent, cardBrand, cardLastFour, false, false);
                            }
                            dismiss();
                        }

                        @Override
                        public void onError(ANError anError) {
                            anError.printStackTrace();
                            // A status code above 400 has its body parsed as ApiError for the
                            // message; other codes, 400 included, show the bare failure prefix.
                            if (anError.getErrorCode() > 400) {
                                ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                sendMessage("Payment Failed: " + (apiError != null ? apiError.getMessage() : ""), 2);
                            } else {
                                sendMessage("Payment Failed: ", 2);
                            }

                            LogUtils.e("MOTO PAYMENT ERROR");
                            LogUtils.e(anError.getErrorBody());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The status values mean 0 for in progress, 1 for success and 2 for failure; the receiver
     * treats only 2 differently, showing the cancel button. A null message is left out of the
     * intent, so the receiver leaves the text unchanged. getActivity must be non-null here,
     * because LocalBroadcastManager needs a context.
     */
    private void sendMessage(String message, int status) {

        Intent intent = new Intent(Constants.CARD_READER_MESSAGE);
        intent.putExtra("status", status);
        LogUtils.e("TERMINAL::" + message);
        if (message != null) {
            intent.putExtra("message", message);
        }
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }


    @Override
    public void onStartInstallingUpdate(@NonNull ReaderSoftwareUpdate update, @NonNull Cancelable cancelable) {
        sendMessage("Update installing", 0);
    }

    @Override
    public void onReportAvailableUpdate(@NonNull ReaderSoftwareUpdate update) {
        sendMessage("Update available", 0);
    }

    @Override
    public void onReportReaderEvent(@NonNull ReaderEvent event) {

    }

    @Override
    public void onReportReaderSoftwareUpdateProgress(float progress) {
        // Example: a progress of 0.42 becomes 42.0, which is formatted by MyApp.df and shown as
        // the percentage.
        sendMessage("Updating " + MyApp.df.format(progress * 100.0F) + "%", 0);
    }

    @Override
    public void onFinishInstallingUpdate(@Nullable ReaderSoftwareUpdate update, @Nullable TerminalException e) {
        sendMessage("Finishing Updating", 0);
    }

    @Override
    public void onRequestReaderInput(@NonNull ReaderInputOptions options) {

    }

    @Override
    public void onRequestReaderDisplayMessage(@NonNull final ReaderDisplayMessage message) {
        sendMessage("Message\n" + message.toString(), 0);
    }

    @Override
    public void onReportLowBatteryWarning() {
        sendMessage("Low battery please recharge the reader", 0);
    }

    @Override
    public void onBatteryLevelUpdate(float batteryLevel, @NonNull BatteryStatus batteryStatus, boolean isCharging) {
        // The battery level is only persisted in preferences and is never shown in this dialog.
        MyApp.getInstance().getMyPreferences().saveBatteryLevel(batteryLevel);
    }

    /**
     * It acts only when the intent has extras and the fragment is attached. Each non-empty message
     * replaces the text and is also copied to the clipboard. Status 2 hides the spinner and shows
     * cancel, while every other status, success included, does the reverse.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null && getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    String message = intent.getStringExtra("message");
                    int status = intent.getIntExtra("status", 0);
                    if (!Validators.isNullOrEmpty(message)) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                tvMessage.setText(intent.getStringExtra("message"));
                                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                android.content.ClipData clip = android.content.ClipData.newPlainText("label", message);
                                clipboard.setPrimaryClip(clip);
                            });
                        }
                    }

                    if (status == 2) {
                        pbLoading.setVisibility(View.GONE);
                        btnCancel.setVisibility(View.VISIBLE);
                    } else {
                        btnCancel.setVisibility(View.GONE);
                        pbLoading.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    };


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        LogUtils.e("Dismissed");
        try {
            if (cancelableDiscovery != null) {
                cancelableDiscovery.cancel(callback);
            }

            if (dialogDismissListener != null) {
                dialogDismissListener.onDialogDismissPaymentFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

}
