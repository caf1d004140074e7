/*
 * Runs one card-present payment inside a dialog using the Stripe Terminal SDK. It checks Bluetooth
 * permissions, initializes the Terminal, then reuses or replaces the connected reader, discovers
 * and connects a reader, and creates, collects, confirms and captures a payment intent. Creating
 * and capturing the intent go through the app's backend with AndroidNetworking, while collecting
 * and confirming go through the Terminal instance. Each step broadcasts a local message with a
 * status code, and this fragment's own receiver turns it into text, spinner and button visibility.
 * MyApp.lastConnectedReader records the connectivity of the current reader, so the next payment
 * can decide whether to reuse that reader.
 */
package com.alrovik.partner1.fragments;

import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode.BLUETOOTH_SCAN_TIMED_OUT;
import static com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode.CANCELED;
import static com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode.DECLINED_BY_STRIPE_API;

import android.app.Dialog;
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
import com.stripe.stripeterminal.external.callable.TerminalListener;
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

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the dialog and also as the Terminal and reader listener. Reader update, battery and
 * disconnect events therefore arrive here once initialize and connectReader have registered this
 * instance.
 */
public class StripeBluetoothCardReaderPaymentFragment extends DialogFragment implements ReaderListener, TerminalListener {
    /**
     * Rebuilt from the JSON argument in onViewCreated. Its s_terminal_id is overwritten with the
     * connected reader's id before any payment request is sent.
     */
    private MerchantCardReader cardReader;
    /**
     * Status code that makes the receiver show the restart button instead of cancel. The receiver
     * compares against the literal 101, which equals this value.
     */
    private static final int RE_DISCOVER = 101;
    /**
     * Amount in major currency units. generatePaymentIntentParams multiplies it by 100 for the
     * backend.
     */
    private Float amount;
    private LinearLayout llReaderView;
    private LinearLayout llLoaderView;

    /**
     * Used for the disconnect in initialize. Success clears the app-wide record of the last
     * connected reader, which initialize also clears right after starting the disconnect.
     */
    final Callback disConnectCallback = new Callback() {
        @Override
        public void onSuccess() {
            LogUtils.e("On success");
            myApp.lastConnectedReader = "";

        }

        @Override
        public void onFailure(@NotNull TerminalException e) {
            LogUtils.e("on failure: " + e.getErrorMessage());
        }
    };

    /**
     * General completion callback that only logs. It is used when cancelling a discovery.
     */
    final Callback callback = new Callback() {
        @Override
        public void onSuccess() {
            LogUtils.e("On success");
        }

        @Override
        public void onFailure(@NotNull TerminalException e) {
            LogUtils.e("on failure: " + e.getErrorMessage());
        }
    };
    /**
     * Completion callback of discoverReaders. A CANCELED error is expected when discovery is
     * stopped in onDismiss or initialize, so it is only logged. A scan timeout offers a restart
     * through status 101. Any other error is shown with status 2, which reveals the cancel button.
     */
    final Callback cancelDiscoveryCallback = new Callback() {
        @Override
        public void onSuccess() {
            LogUtils.e("On success");
        }

        @Override
        public void onFailure(@NotNull TerminalException e) {
            if (e.getErrorCode() == CANCELED) {
                LogUtils.e("on CANCELED: " + e.getErrorMessage());
            } else if (e.getErrorCode() == BLUETOOTH_SCAN_TIMED_OUT) {
                sendMessage("Discovering readers taking more time than expected, Please Retry.",RE_DISCOVER);
            } else {

                sendMessage("" + e.getErrorMessage(),2);
            }
            LogUtils.e("on failure: " + e.getErrorMessage());
        }
    };
    private DialogDismissDataListener dialogDismissListener;
    private ProgressBar pbLoading;
    private TextView tvMessage;
    private MaterialButton btnCancel;
    private MaterialButton btnConfirm;
    private MaterialButton btnReStart;
    private RecyclerView rvReaders;
    /**
     * Read from preferences when the fragment object is constructed. Its id and s_account_id feed
     * the token provider and both backend requests.
     */
    private MerchantBusinesses merchantBusinesses = MyApp.getInstance().getMyPreferences().getMerchantBusinesses();
    /**
     * Handle of this fragment's own discovery. onDismiss cancels it, while initialize cancels the
     * separate app-wide handle on MyApp.
     */
    private Cancelable cancelableDiscovery;
    boolean readersFound = false;
    boolean readerSelectionDisplayed = false;
    private CardReaderAdapter cardReaderAdapter;

    private MyApp myApp;
    /**
     * Backing list handed to the adapter. The reader list shown to the user is replaced through
     * updateReaders rather than by editing this list.
     */
    private ArrayList<Object> cardReaderObjects = new ArrayList<>();
    /**
     * Set just before initialize deliberately disconnects a reader, so that
     * onUnexpectedReaderDisconnect stays silent for that disconnect. It is reset to false at the
     * start of every initialize pass.
     */
    private boolean isTapToPayReaderDisconncetedMannuly = false;

    /**
     * The reader used for this payment, set on the UI thread right before createPaymentIntent
     * runs.
     */
    Reader stripeReader;
    /**
     * When true, discovery and connection run against the SDK simulator with a fixed test card.
     */
    boolean isSimulated = false;
    /**
     * Chooses local-mobile (tap to pay) discovery and connection instead of USB or Bluetooth.
     */
    private boolean isTapToPay;


    public StripeBluetoothCardReaderPaymentFragment() {
    }

    @Override
    public int getTheme() {
        return R.style.MyDialog;
    }

    /**
     * Widens the dialog window to full width while keeping its height to its content. This must
     * happen in onStart because the dialog and its window exist by then.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Packs the reader as Gson JSON together with the amount and the tap-to-pay flag into the
     * arguments bundle. onViewCreated unpacks these same keys, so the key strings must stay in
     * step.
     */
    public static StripeBluetoothCardReaderPaymentFragment getInstance(MerchantCardReader cardReader, float amount, boolean isTapToPay) {
        StripeBluetoothCardReaderPaymentFragment receiverDialogFragment = new StripeBluetoothCardReaderPaymentFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("card_reader", new Gson().toJson(cardReader));
        bundle1.putFloat("amount", amount);
        bundle1.putBoolean(Constants.TAPTOPAY, isTapToPay);

        receiverDialogFragment.setArguments(bundle1);
        return receiverDialogFragment;
    }

    public void setDialogDismissListener(DialogDismissDataListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_stripe_bluetooth_fragment, container, false);
    }

    /**
     * Registers the message receiver before anything else runs. askForPermission can reach
     * sendMessage synchronously, and an earlier broadcast would be lost. The receiver is
     * unregistered in onDismiss.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter(Constants.CARD_READER_MESSAGE));
        if (getArguments() != null) {
            cardReader = new Gson().fromJson(getArguments().getString("card_reader"), MerchantCardReader.class);
            amount = getArguments().getFloat("amount");
            isTapToPay = getArguments().getBoolean(Constants.TAPTOPAY, false);
        }

        initViews(view);
        setListeners();

        // Starts the whole flow: permission check, then initialize, then connection and payment.
        askForPermission();
    }


    /**
     * Binds the views and sets up the reader list. Tapping a row connects to that reader only when
     * the item is a Terminal Reader, and it switches the dialog back to the loader view while
     * connecting.
     */
    private void initViews(View view) {

        myApp = MyApp.getInstance();

        pbLoading = view.findViewById(R.id.pbLoading);
        tvMessage = view.findViewById(R.id.tvMessage);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        btnReStart = view.findViewById(R.id.btnReStart);
        llReaderView = view.findViewById(R.id.llReadersView);
        llLoaderView = view.findViewById(R.id.llLoaderView);


        llReaderView.setVisibility(View.GONE);

        rvReaders = view.findViewById(R.id.rvCardReaders);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rvReaders.setLayoutManager(linearLayoutManager);

        cardReaderAdapter = new CardReaderAdapter(cardReaderObjects, (position, item) -> {
            if (item instanceof Reader) {
                llLoaderView.setVisibility(View.VISIBLE);
                llReaderView.setVisibility(View.GONE);
                connectReader((Reader) item, cardReader.s_location_id);
            }
        });
        rvReaders.setAdapter(cardReaderAdapter);
        btnCancel.setVisibility(View.GONE);
        // Called after the views are bound but before askForPermission, so Bluetooth may already
        // be switched on when discovery starts.
        enableBluetooth();

    }

    /**
     * On Android 12 and above with BLUETOOTH_CONNECT denied, it only asks for that permission,
     * using request code 2. onRequestPermissionsResult reacts only to code 100, so granting this
     * request does not start initialize. Otherwise it fetches the adapter, through
     * BluetoothManager on newer versions, and turns it on if it is off. Any exception, including a
     * missing adapter, is printed and ignored.
     */
    private void enableBluetooth() {

        try {

            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                ActivityCompat.requestPermissions(getActivity(), new String[]{BLUETOOTH_CONNECT}, 2);


            } else {
                BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter bluetoothAdapter = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    bluetoothAdapter = bluetoothManager.getAdapter();
                } else {
                    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                }


                if (!bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.enable();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Relaunches the app from its launcher activity and kills the current process.
    public static void triggerRebirth(Context context) {

        Intent intent = Intent.makeRestartActivityTask(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent());
        context.startActivity(intent);
        // Ends the current process right after the new task is started, so the fresh launch starts
        // with a new Terminal instance.
        Runtime.getRuntime().exit(0);

    }

    /**
     * The restart button stores a flag in preferences before relaunching the app, so the new
     * process can tell that the restart came from the card reader dialog. Tapping the message
     * copies its text to the clipboard.
     */
    private void setListeners() {

        btnReStart.setOnClickListener(v -> {
            MyApp.getInstance().getMyPreferences().saveReStartFromCardReader(true);
            triggerRebirth(requireContext());
        });


        btnCancel.setOnClickListener(v -> {
            this.dismissAllowingStateLoss();

        });

        tvMessage.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getContext().CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", tvMessage.getText().toString());
            clipboard.setPrimaryClip(clip);
        });

    }

    /**
     * Switches Bluetooth off if it is on, then turns it back on one second later on the calling
     * thread's looper. A thread without a looper makes requireNonNull throw, and the catch block
     * swallows that.
     */
    private void turnOnOffDeviceBluetooth() {

        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.disable();
            }

            new Handler(Objects.requireNonNull(Looper.myLooper())).postDelayed(() -> {
                if (!bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.enable();
                }

            }, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Cancels any discovery left on MyApp, then initializes the Terminal once per process with a
     * token provider bound to this reader's location and business. If a reader is still connected,
     * it is reused only when the connectivity recorded in MyApp matches this card reader's
     * connectivity, ignoring case. Otherwise it is disconnected and discovery starts again. A
     * TerminalException during init tells the listener that location services are needed and
     * closes the dialog.
     */
    private void initialize() {

        try {
            if (myApp.cancelableDiscovery != null) {
                myApp.cancelableDiscovery.cancel(callback);

            }
            if (!Terminal.isInitialized()) {
                Terminal.initTerminal(getActivity().getApplicationContext(), LogLevel.VERBOSE, new CustomTokenProvider(cardReader.s_location_id, merchantBusinesses.id), new CustomTerminalEventListener(getActivity()));
            } else {
                LogUtils.e("Terminal already initialized");
            }

        } catch (TerminalException e) {
            LogUtils.e("Terminal Error::" + e.getErrorMessage());
            if (dialogDismissListener != null) {
                dialogDismissListener.onDialogDismiss("Location services are required in order to initialize the Terminal", "", "", false, false);
            }
            dismissAllowingStateLoss();
            return;

        }
        // Points Terminal-level events at this fragment. This runs on every pass because the
        // Terminal can outlive any single dialog.
        Terminal.getInstance().setTerminalListener(StripeBluetoothCardReaderPaymentFragment.this);


        Reader connectedReader = Terminal.getInstance().getConnectedReader();
        // Cleared here so that only the deliberate disconnect in the mismatch branch below is
        // hidden from the user.
        isTapToPayReaderDisconncetedMannuly = false;
        if (connectedReader != null) {
            // Reuse the connected reader only if it uses the same connectivity as the selected card reader
            if (myApp.lastConnectedReader.equalsIgnoreCase(cardReader.connectivity)) {
                requireActivity().runOnUiThread(() -> {
                    stripeReader = connectedReader;
                    cardReader.s_terminal_id = connectedReader.getId();
                    createPaymentIntent();
                });
            } else {
                // Set before disconnecting so the resulting disconnect event shows no retry
                // prompt.
                isTapToPayReaderDisconncetedMannuly = true;
                Terminal.getInstance().disconnectReader(disConnectCallback);
                myApp.lastConnectedReader = "";
                discoverReaders();
            }
        } else {
            discoverReaders();
        }


    }

    /**
     * On Android 12 and above, both BLUETOOTH_SCAN and BLUETOOTH_CONNECT must be granted before
     * initialize runs. Otherwise they are requested with code 100, and onRequestPermissionsResult
     * continues from there. Older versions go straight to initialize.
     */
    private void askForPermission() {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                int access_coarse_wifi = ActivityCompat.checkSelfPermission(getActivity(), BLUETOOTH_SCAN);
                int access_fine_wifii = ActivityCompat.checkSelfPermission(getActivity(), BLUETOOTH_CONNECT);


                if (access_coarse_wifi == PackageManager.PERMISSION_GRANTED && access_fine_wifii == PackageManager.PERMISSION_GRANTED) {
                    initialize();

                } else {
                    requestPermissions(new String[]{android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN}, 100);

                }
            } else {
                initialize();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the discovery type: local mobile for tap to pay, USB when the preference enables it,
     * and Bluetooth otherwise. USB and Bluetooth both use a 30 second timeout. The returned handle
     * is kept so onDismiss can cancel the scan, and errors or timeouts reach
     * cancelDiscoveryCallback.
     */
    private void discoverReaders() {

        try {
            LogUtils.e("Discovering Readers");

            if (isSimulated) {
                // The simulator charges the fixed card number given here and picks reader updates
                // at random.
                SimulatorConfiguration configuration = new SimulatorConfiguration(SimulateReaderUpdate.RANDOM, new SimulatedCard("4242424242424242"), 0L);

                Terminal.getInstance().setSimulatorConfiguration(configuration);
            }
            sendMessage("Discovering readers...", 0);

            DiscoveryConfiguration config = null;
            if (isTapToPay) {
                config =
                        new DiscoveryConfiguration.LocalMobileDiscoveryConfiguration(
                                /* isSimulated= */ isSimulated
                        );
            } else {

                if (MyApp.getInstance().getMyPreferences().getIsUbEnableStatus()) {

                    config = new DiscoveryConfiguration.UsbDiscoveryConfiguration(
                            /* timeout= */ 30, isSimulated
                    );

                } else {
                    config = new DiscoveryConfiguration.BluetoothDiscoveryConfiguration(
                            /* timeout= */ 30,
                            /* isSimulated= */ isSimulated
                    );
                }

            }


            cancelableDiscovery = Terminal.getInstance().discoverReaders(config, new DiscoveryListener() {


                // Each update is handled on the UI thread. A single reader is connected at once.
                // Otherwise the first reader whose serial number matches the configured one,
                // ignoring case, is connected. For example, readers "ABC1" and "XYZ9" with a
                // configured serial of "abc1" connect "ABC1". With no match, which includes an
                // empty update, the full list is shown for the user to choose from.
                @Override
                public void onUpdateDiscoveredReaders(@NotNull List<Reader> readers) {
                    LogUtils.e("TERMINAL:::Discovery result::" + readers.size());
                    getActivity().runOnUiThread(() -> {
                        if (readers.size() == 1) {
                            llLoaderView.setVisibility(View.VISIBLE);
                            llReaderView.setVisibility(View.GONE);
                            connectReader(readers.get(0), cardReader.s_location_id);
                        } else {

                            List<Reader> readerList = new ArrayList<>();
                            for (int i = 0; i < readers.size(); i++) {

                                LogUtils.e("List:::Serial numner::" + readers.get(i).getSerialNumber() + " card reader serial number " + cardReader.serial_number);
                                // Readers or a configuration without a serial number are skipped
                                // here, so they can only be picked from the list.
                                if (cardReader.serial_number != null && readers.get(i).getSerialNumber() != null) {
                                    if (Objects.equals(readers.get(i).getSerialNumber().toLowerCase(Locale.getDefault()), cardReader.serial_number.toLowerCase(Locale.getDefault()))) {
                                        readerList.add(readers.get(i));

                                    }
                                }

                            }
                            if (!readerList.isEmpty()) {
                                llLoaderView.setVisibility(View.VISIBLE);
                                llReaderView.setVisibility(View.GONE);
                                connectReader(readerList.get(0), cardReader.s_location_id);
                            } else {
                                // Switches from the spinner to the list view so the user can tap a
                                // reader, which calls connectReader through the adapter.
                                llLoaderView.setVisibility(View.GONE);
                                llReaderView.setVisibility(View.VISIBLE);
                                ArrayList<Object> list = new ArrayList<>(readers);
                                cardReaderAdapter.updateReaders(list);
                            }

                        }
                    });

                }


            }, cancelDiscoveryCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Connects through the SDK call that matches the discovery type chosen in discoverReaders, and
     * passes this fragment as reader listener for USB and Bluetooth. On success, each path records
     * the connectivity in MyApp before checking that the fragment is still attached. It then
     * stores the reader and uses its id as s_terminal_id for the backend requests. Failures show
     * the error code and message with status 2.
     */
    private void connectReader(Reader reader, String locationId) {
        sendMessage("Connecting to terminal: " + reader.getSerialNumber(), 0);
        if (isTapToPay) {
            ConnectionConfiguration.LocalMobileConnectionConfiguration config = new ConnectionConfiguration.LocalMobileConnectionConfiguration(locationId);
            Terminal.getInstance().connectLocalMobileReader(reader, config, new ReaderCallback() {
                @Override
                public void onSuccess(@NotNull Reader reader) {
                    // Recorded even when the fragment is already detached, so the next payment
                    // still knows which connectivity the live reader uses.
                    myApp.lastConnectedReader = cardReader.connectivity;
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(() -> {
                        stripeReader = reader;
                        cardReader.s_terminal_id = reader.getId();
                        createPaymentIntent();
                    });

                }

                @Override
                public void onFailure(@NotNull TerminalException e) {
                    e.printStackTrace();
                    sendMessage("Terminal Exception\n" + "Code:" + e.getErrorCode().toString() + "\n" + e.getErrorMessage() + "\n", 2);
                }
            });
        } else {

            if (MyApp.getInstance().getMyPreferences().getIsUbEnableStatus()) {
                Terminal.getInstance().connectUsbReader(reader,
                        new ConnectionConfiguration.UsbConnectionConfiguration(locationId),
                        this,
                        new ReaderCallback() {
                            @Override
                            public void onSuccess(@NotNull Reader reader) {
                                myApp.lastConnectedReader = cardReader.connectivity;
                                if (getActivity() == null) {
                                    return;
                                }
                                getActivity().runOnUiThread(() -> {
                                    stripeReader = reader;
                                    cardReader.s_terminal_id = reader.getId();
                                    createPaymentIntent();
                                });
                            }

                            @Override
                            public void onFailure(@NotNull TerminalException e) {
                                e.printStackTrace();
                                sendMessage("Terminal Exception\n" + "Code:" + e.getErrorCode().toString() + "\n" + e.getErrorMessage() + "\n", 2);
                            }
                        });


            } else {
                ConnectionConfiguration.BluetoothConnectionConfiguration config = new ConnectionConfiguration.BluetoothConnectionConfiguration(locationId);
                Terminal.getInstance().connectBluetoothReader(reader, config, this, new ReaderCallback() {
                    @Override
                    public void onSuccess(@NotNull Reader reader) {

                        myApp.lastConnectedReader = cardReader.connectivity;
                        // Only the Bluetooth path also saves the connectivity, serial number and
                        // location to preferences.
                        myApp.getMyPreferences().saveCardReaderConnect(cardReader.connectivity);
                        myApp.getMyPreferences().saveSerialNumber(reader.getSerialNumber());
                        myApp.getMyPreferences().saveLocationId(locationId);
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(() -> {
                            stripeReader = reader;
                            cardReader.s_terminal_id = reader.getId();
                            createPaymentIntent();
                        });
                    }

                    @Override
                    public void onFailure(@NotNull TerminalException e) {
                        e.printStackTrace();
                        sendMessage("Terminal Exception\n" + "Code:" + e.getErrorCode().toString() + "\n" + e.getErrorMessage() + "\n", 2);
                    }
                });
            }

        }
    }

    /**
     * Builds the backend form for a new intent. The amount is sent in minor units, so 12.5 becomes
     * 1250.0 before MyApp.df formats it. A business without s_account_id is sent as a "merchant"
     * transaction and one with it as "connect". When no reader id has been stored, the terminal
     * falls back to the card reader's own id.
     */
    private HashMap<String, String> generatePaymentIntentParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", MyApp.df.format((amount * 100f)));
        params.put("currency", "GBP");
        if (merchantBusinesses.s_account_id == null) {
            params.put("transaction_type", "merchant");
        } else {
            params.put("transaction_type", "connect");
        }
        params.put("business_id", merchantBusinesses.id);
        if (cardReader.s_terminal_id != null) {
            params.put("s_terminal_id", cardReader.s_terminal_id);
        } else {
            params.put("s_terminal_id", cardReader.id);

        }

        return params;
    }

    /**
     * Asks the backend for a payment intent, then loads it into the Terminal using the
     * client_secret of the returned payment_intent object. A response without that object, a JSON
     * error, or an HTTP error ends with status 2.
     */
    private void createPaymentIntent() {
        AndroidNetworking.post(ApiEndPoints.PAYMENT_INTENT)
                .addBodyParameter(generatePaymentIntentParams())

                .build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.has("payment_intent")) {
                                String payment_intent_id = response.getJSONObject("payment_intent").getString("client_secret");
                                // retrievePaymentIntent takes the client secret, despite the
                                // variable name, and returns the intent that collectPaymentMethod
                                // needs.
                                Terminal.getInstance().retrievePaymentIntent(payment_intent_id, new PaymentIntentCallback() {
                                    @Override
                                    public void onSuccess(@NotNull PaymentIntent paymentIntent) {
                                        sendMessage("Please present card", 0);
                                        getActivity().runOnUiThread(() -> {
                                            collectPaymentMethod(paymentIntent);
                                        });

                                    }

                                    @Override
                                    public void onFailure(@NotNull TerminalException e) {
                                        LogUtils.e("Error while retriving intent");
                                        // A decline or cancel also closes the dialog through
                                        // paymentDeclinedByStripe. Every failure still sends
                                        // "Payment Failed" afterwards.
                                        if (e.getErrorCode() == DECLINED_BY_STRIPE_API || e.getErrorCode() == CANCELED) {
                                            paymentDeclinedByStripe(e.getErrorCode());
                                        }
                                        e.printStackTrace();
                                        sendMessage("Payment Failed", 2);
                                    }
                                });

                            } else {
                                sendMessage("Something went wrong", 2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendMessage("Something went wrong " + e.getMessage(), 2);

                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                        LogUtils.e("MOTO PAYMENT ERROR");
                        LogUtils.e(anError.getErrorBody());

                        // Only status codes above 400 are parsed as ApiError for a message. A 400
                        // status takes the plain branch.
                        if (anError.getErrorCode() > 400) {
                            ApiError apiError = anError.getErrorAsObject(ApiError.class);
                            sendMessage("Payment Failed: " + (apiError != null ? apiError.getMessage() : ""), 2);
                        } else {
                            sendMessage("Payment Failed: ", 2);
                        }
                    }
                });
    }

    /**
     * Runs on the UI thread and passes two flags to the listener: one for a decline by the API and
     * one for a cancel. The card fields passed along keep the values from the last capture, or ""
     * before any capture. A null code does nothing.
     */
    private void paymentDeclinedByStripe(TerminalException.TerminalErrorCode errorCode) {

        if (errorCode != null) {

            getActivity().runOnUiThread(() -> {
                if (dialogDismissListener != null) {
                    dialogDismissListener.onDialogDismiss(null, cardName, cardNumber, errorCode == DECLINED_BY_STRIPE_API, errorCode == CANCELED);
                }

                this.dismissAllowingStateLoss();
            });
        }
    }

    /**
     * Waits for the card on the reader using the default collect settings. Success moves on to
     * processPayment. A decline or cancel closes the dialog, and any failure shows an error with
     * status 2.
     */
    private void collectPaymentMethod(PaymentIntent paymentIntent) {

        try {
            LogUtils.e("Collecting Payment method");
            CollectConfiguration config = new CollectConfiguration.Builder().build();

            Terminal.getInstance().collectPaymentMethod(paymentIntent, new PaymentIntentCallback() {
                @Override
                public void onSuccess(@NotNull PaymentIntent paymentIntent) {
                    LogUtils.e("Processing payment intent");
                    sendMessage("Processing payment", 0);
                    processPayment(paymentIntent);

                }

                @Override
                public void onFailure(@NotNull TerminalException exception) {
                    if (exception.getErrorCode() == DECLINED_BY_STRIPE_API || exception.getErrorCode() == CANCELED) {
                        paymentDeclinedByStripe(exception.getErrorCode());
                    }
                    sendMessage("Error while processing payment", 2);
                    LogUtils.e(new Gson().toJson(exception));
                    LogUtils.e("Error while collecting payment method:" + exception.getErrorCode());
                    exception.printStackTrace();
                }
            }, config);
        } catch (Exception e) {
            sendMessage("Something went wrong " + e.getMessage(), 2);
            e.printStackTrace();
        }
    }

    /**
     * Confirms the collected intent on the Terminal, then hands it to capturePaymentIntent on
     * success. Declines and cancels close the dialog, and other errors show the SDK message with
     * status 2.
     */
    private void processPayment(PaymentIntent paymentIntent) {
        try {

            LogUtils.e("Process payment intent");
            Terminal.getInstance().confirmPaymentIntent(paymentIntent, new PaymentIntentCallback() {
                @Override
                public void onSuccess(@NotNull PaymentIntent paymentIntent) {
                    capturePaymentIntent(paymentIntent);
                }

                @Override
                public void onFailure(@NotNull TerminalException e) {
                    if (e.getErrorCode() == DECLINED_BY_STRIPE_API || e.getErrorCode() == CANCELED) {
                        paymentDeclinedByStripe(e.getErrorCode());
                    }
                    LogUtils.e(e.getErrorMessage());
                    LogUtils.e("Process payment error");
                    sendMessage(e.getErrorMessage(), 2);

                }
            });
        } catch (Exception e) {
            sendMessage("Something went wrong " + e.getMessage(), 2);
            e.printStackTrace();
        }

    }

    /**
     * Card brand and last four digits read from the capture response and handed to the listener.
     * They are reset before each parse.
     */
    String cardName = "";
    String cardNumber = "";

    /**
     * Capture form: the intent id, the business, and the same terminal-id fallback as
     * generatePaymentIntentParams.
     */
    private HashMap<String, String> getCapturePaymentIntentParams(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("payment_intent_id", id);
        params.put("business_id", merchantBusinesses.id);

        if (cardReader.s_terminal_id != null) {
            params.put("s_terminal_id", cardReader.s_terminal_id);
        } else {
            params.put("s_terminal_id", cardReader.id);

        }

        return params;
    }

    /**
     * Asks the backend to capture the confirmed intent. On a response it broadcasts success first,
     * then reads the card brand and last four digits from the first charge's card_present details.
     * Finally it passes the intent and card fields to the listener and dismisses the dialog.
     */
    private void capturePaymentIntent(PaymentIntent paymentIntent) {

        try {

            AndroidNetworking.post(ApiEndPoints.CAPTURE_PAYMENT_INTENT)
                    .addBodyParameter(getCapturePaymentIntentParams(paymentIntent.getId()))

                    .build().getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.e("Response", " " + response.toString());
                            sendMessage("Payment successful", 1);
                            try {
                                if (response != null) {
                                    cardName = "";
                                    cardNumber = "";
                                    // getJSONObject and getJSONArray throw JSONException when a
                                    // key is missing. Such a failure lands in the catch below,
                                    // which shows an error, but the listener is still called
                                    // afterwards with whatever fields were read.
                                    JSONObject charges = response.getJSONObject("charges");

                                    if (charges != null) {
                                        JSONArray data = charges.getJSONArray("data");
                                        if (data.length() == 0) {
                                            // An empty charges list returns here. The listener
                                            // call and dismissal below are then skipped, leaving
                                            // the success message on screen.
                                            return;
                                        }
                                        JSONObject chargesObj = data.getJSONObject(0);

                                        JSONObject paymentMethodDetails = chargesObj.getJSONObject("payment_method_details");
                                        if (paymentMethodDetails != null) {
                                            JSONObject cardPresent = paymentMethodDetails.getJSONObject("card_present");
                                            if (cardPresent != null && cardPresent.has("brand")) {
                                                cardName = cardPresent.getString("brand");
                                            }
                                            if (cardPresent != null && cardPresent.has("last4")) {
                                                cardNumber = cardPresent.getString("last4");
                                            }
                                        }
                                    }
                                } else {

                                    sendMessage("Something went wrong ", 2);
                                }

                            } catch (JSONException e) {
                                sendMessage("Something went wrong " + e.getMessage(), 2);

                                e.printStackTrace();
                            }

                            // Hops to the UI thread because dismissal must happen there.
                            getActivity().runOnUiThread(() -> {
                                if (dialogDismissListener != null) {
                                    dialogDismissListener.onDialogDismiss(paymentIntent, cardName, cardNumber, false, false);
                                }
                                dismissAllowingStateLoss();
                            });
                        }

                        @Override
                        public void onError(ANError anError) {
                            anError.printStackTrace();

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
            sendMessage("Something went wrong " + e.getMessage(), 2);
            e.printStackTrace();
        }


    }

    /**
     * Every step reports through this method: status 0 means busy, 1 success, 2 error with a
     * cancel button, and 101 offers a restart. The message is attached only when not null. The
     * broadcast goes to the receiver registered in onViewCreated.
     */
    private void sendMessage(String msg, int status) {
        Intent intent = new Intent(Constants.CARD_READER_MESSAGE);
        intent.putExtra("status", status);
        LogUtils.e("TERMINAL::" + msg);
        if (msg != null) {
            intent.putExtra("message", msg);
        }
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Runs on every dismissal, including those after success or decline, so the listener also gets
     * onDialogDismissPaymentFailed in those cases. It cancels this fragment's discovery and then
     * unregisters the receiver, so messages sent later have no listener here.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        LogUtils.e("Dismissed");

        if (cancelableDiscovery != null) {
            cancelableDiscovery.cancel(callback);

        }
        if (dialogDismissListener != null) {
            dialogDismissListener.onDialogDismissPaymentFailed();
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Shows each broadcast message and copies it to the clipboard, then sets the buttons from the
     * status. Status 2 shows cancel, 101 shows restart, and any other status, 1 included, keeps
     * the spinner visible with both buttons hidden. Intents without extras are ignored, but
     * sendMessage always adds the status extra.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() == null)
                return;
            // A broadcast can arrive after detachment, and the UI work below needs the activity.
            if (getActivity() == null) {
                return;
            }


            getActivity().runOnUiThread(() -> {
                String msg = intent.getStringExtra("message");

                int status = intent.getIntExtra("status", 0);

                if (!Validators.isNullOrEmpty(msg) && getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        tvMessage.setText(intent.getStringExtra("message"));
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("label", msg);
                        clipboard.setPrimaryClip(clip);

                    });
                }

                if (status == 2) {
                    pbLoading.setVisibility(View.GONE);
                    btnCancel.setVisibility(View.VISIBLE);
                    btnReStart.setVisibility(View.GONE);

                } else if (status == 101) {
                    pbLoading.setVisibility(View.GONE);
                    btnReStart.setVisibility(View.VISIBLE);
                    btnCancel.setVisibility(View.GONE);

                } else {
                    btnCancel.setVisibility(View.GONE);
                    pbLoading.setVisibility(View.VISIBLE);
                    btnReStart.setVisibility(View.GONE);
                }
            });


        }
    };

    /**
     * Reader software update events only replace the status text and keep the spinner visible.
     */
    @Override
    public void onStartInstallingUpdate(@NotNull ReaderSoftwareUpdate readerSoftwareUpdate, @NotNull Cancelable cancelable) {
        sendMessage("Update installing", 0);
    }

    @Override
    public void onReportReaderSoftwareUpdateProgress(float progress) {
        // Progress arrives as a fraction, so 0.42 is scaled to 42 before MyApp.df formats it.
        sendMessage("Updating " + MyApp.df.format((progress * 100f)) + "%", 0);
    }

    @Override
    public void onFinishInstallingUpdate(@Nullable ReaderSoftwareUpdate readerSoftwareUpdate, @Nullable TerminalException e) {
        sendMessage("Finishing Updating", 0);
    }

    @Override
    public void onReportAvailableUpdate(@NotNull ReaderSoftwareUpdate readerSoftwareUpdate) {
        sendMessage("Update available", 0);
    }

    @Override
    public void onRequestReaderDisplayMessage(@NotNull ReaderDisplayMessage readerDisplayMessage) {
        sendMessage("Message\n" + readerDisplayMessage.toString(), 0);
    }

    @Override
    public void onReportLowBatteryWarning() {
        sendMessage("Low battery please recharge the reader", 0);
    }

    /**
     * Stores the latest battery level in preferences without changing the dialog.
     */
    @Override
    public void onBatteryLevelUpdate(float batteryLevel, @NotNull BatteryStatus batteryStatus, boolean isCharging) {
        MyApp.getInstance().getMyPreferences().saveBatteryLevel(batteryLevel);
    }

    /**
     * Reader events and input requests get no handling here. The reader's own prompts arrive
     * through onRequestReaderDisplayMessage.
     */
    @Override
    public void onReportReaderEvent(@NotNull ReaderEvent event) {
    }

    @Override
    public void onRequestReaderInput(@NotNull ReaderInputOptions options) {
    }

    /**
     * Reacts only to request code 100 from askForPermission. It calls initialize without checking
     * grantResults, so a denied request still moves on to initialization.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {

            initialize();
        }
    }

    /**
     * A disconnect started by initialize is suppressed through the flag. Any other disconnect
     * shows the serial number with status 101, which offers the restart button.
     */
    @Override
    public void onUnexpectedReaderDisconnect(@NotNull Reader reader) {

        if (!isTapToPayReaderDisconncetedMannuly) {
            sendMessage("Unexpected Reader Disconnect " + reader.getSerialNumber() + ", Please Retry.", 101);
        }
    }
}
