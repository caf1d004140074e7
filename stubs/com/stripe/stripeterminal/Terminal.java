// Stand-in for the card-reader SDK's public Terminal (Stripe Terminal 3.x, not served; card readers are
// devices). Its readers are simulated: discovery finds simulated readers of the kind asked for, a connect
// fetches a connection token through the app's provider first, and a payment intent the app's server made
// goes through retrieve (by its client secret), collect (the simulated card) and confirm to
// requires_capture; the server captures it. A simulated card on a decline test number is declined at
// confirm. A confirmed card's brand and last 4 go to the payment service (the server at api.base.url).
// Callbacks arrive on the main thread. Also a Terminal on a session, for the library parts'
// generated TerminalModule factory.
package com.stripe.stripeterminal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.stripeterminal.external.callable.Callback;
import com.stripe.stripeterminal.external.callable.Cancelable;
import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback;
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider;
import com.stripe.stripeterminal.external.callable.DiscoveryListener;
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback;
import com.stripe.stripeterminal.external.callable.ReaderCallback;
import com.stripe.stripeterminal.external.callable.ReaderListener;
import com.stripe.stripeterminal.external.callable.TerminalListener;
import com.stripe.stripeterminal.external.models.CollectConfiguration;
import com.stripe.stripeterminal.external.models.ConnectionConfiguration;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.ConnectionTokenException;
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration;
import com.stripe.stripeterminal.external.models.PaymentIntent;
import com.stripe.stripeterminal.external.models.PaymentIntentStatus;
import com.stripe.stripeterminal.external.models.PaymentStatus;
import com.stripe.stripeterminal.external.models.Reader;
import com.stripe.stripeterminal.external.models.SimulatorConfiguration;
import com.stripe.stripeterminal.external.models.TerminalException;
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode;
import com.stripe.stripeterminal.internal.common.terminalsession.TerminalSession;
import com.stripe.stripeterminal.log.LogLevel;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike the real SDK, which simulates readers only when the discovery configuration asks for
 * simulated ones, this stub makes simulated readers for every discovery configuration. It also
 * never calls the ReaderListener that a connect is given, while the real SDK sends reader display
 * messages, input requests and update events to it.
 */
public class Terminal {

    /** Test card numbers the simulator declines (generic decline, insufficient funds, lost card). */
    private static final List<String> DECLINED_CARDS = Arrays.asList("4000000000000002", "4000000000009995", "4000000000009987");
    /** The card a simulated reader reads when no simulated card is set: the Visa test card. */
    private static final String DEFAULT_CARD = "4242424242424242";
    private static Terminal instance;

    private final TerminalSession session;
    private ConnectionTokenProvider tokenProvider;
    private TerminalListener terminalListener;
    private SimulatorConfiguration simulatorConfiguration;
    private final List<Reader> discovered = new ArrayList<>();
    private Callback discoveryCallback;
    private Reader connectedReader;

    public Terminal(TerminalSession session) {
        this.session = session;
    }

    public TerminalSession getSession() {
        return session;
    }

    public static void initTerminal(Context context, LogLevel logLevel, ConnectionTokenProvider tokenProvider, TerminalListener listener) throws TerminalException {
        if (instance != null) {
            throw new TerminalException(TerminalErrorCode.UNEXPECTED_SDK_ERROR, "Terminal is already initialized", null);
        }
        instance = new Terminal(null);
        instance.tokenProvider = tokenProvider;
        instance.terminalListener = listener;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static Terminal getInstance() {
        if (instance == null) throw new IllegalStateException("initTerminal must be called before getInstance");
        return instance;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void setTerminalListener(TerminalListener listener) {
        terminalListener = listener;
    }

    public void setSimulatorConfiguration(SimulatorConfiguration configuration) {
        simulatorConfiguration = configuration;
    }

    public Reader getConnectedReader() {
        return connectedReader;
    }

    public Cancelable discoverReaders(DiscoveryConfiguration config, DiscoveryListener listener, Callback callback) {
        String kind = config instanceof DiscoveryConfiguration.BluetoothDiscoveryConfiguration ? "BT"
                : config instanceof DiscoveryConfiguration.UsbDiscoveryConfiguration ? "USB"
                : config instanceof DiscoveryConfiguration.LocalMobileDiscoveryConfiguration ? "TTP" : "HO";
        int count = kind.equals("BT") ? 2 : 1;
        discovered.clear();
        for (int i = 1; i <= count; i++) {
            discovered.add(new Reader(null, "SIM-" + kind + "-000" + i, "Simulated " + kind + " reader " + i));
        }
        discoveryCallback = callback;
        List<Reader> found = new ArrayList<>(discovered);
        post(() -> {
            if (discoveryCallback == callback) listener.onUpdateDiscoveredReaders(found);
        });
        return cancelCallback -> {
            if (discoveryCallback == callback) {
                discoveryCallback = null;
                callback.onFailure(new TerminalException(TerminalErrorCode.CANCELED, "Discovery was canceled", null));
            }
            cancelCallback.onSuccess();
        };
    }

    public void connectBluetoothReader(Reader reader, ConnectionConfiguration.BluetoothConnectionConfiguration config, ReaderListener listener, ReaderCallback callback) {
        connect(reader, config, callback);
    }

    public void connectUsbReader(Reader reader, ConnectionConfiguration.UsbConnectionConfiguration config, ReaderListener listener, ReaderCallback callback) {
        connect(reader, config, callback);
    }

    public void connectLocalMobileReader(Reader reader, ConnectionConfiguration.LocalMobileConnectionConfiguration config, ReaderCallback callback) {
        connect(reader, config, callback);
    }

    public void connectHandoffReader(Reader reader, ConnectionConfiguration.HandoffConnectionConfiguration config, ReaderListener listener, ReaderCallback callback) {
        connect(reader, config, callback);
    }

    private void connect(Reader reader, ConnectionConfiguration config, ReaderCallback callback) {
        if (!discovered.contains(reader)) {
            post(() -> callback.onFailure(new TerminalException(TerminalErrorCode.UNEXPECTED_SDK_ERROR, "The reader was not discovered", null)));
            return;
        }
        tokenProvider.fetchConnectionToken(new ConnectionTokenCallback() {
            @Override
            public void onSuccess(String token) {
                String id = "tmr_" + (config.locationId == null ? "" : config.locationId + "_") + reader.getSerialNumber();
                connectedReader = new Reader(id, reader.getSerialNumber(), reader.getLabel());
                Callback discovery = discoveryCallback;
                discoveryCallback = null;
                post(() -> {
                    if (discovery != null) discovery.onSuccess();
                    if (terminalListener != null) terminalListener.onConnectionStatusChange(ConnectionStatus.CONNECTED);
                    callback.onSuccess(connectedReader);
                });
            }

            @Override
            public void onFailure(ConnectionTokenException e) {
                post(() -> callback.onFailure(new TerminalException(TerminalErrorCode.STRIPE_API_CONNECTION_ERROR, String.valueOf(e.getMessage()), e)));
            }
        });
    }

    public void disconnectReader(Callback callback) {
        if (connectedReader == null) {
            post(() -> callback.onFailure(new TerminalException(TerminalErrorCode.NOT_CONNECTED_TO_READER, "No reader is connected", null)));
            return;
        }
        connectedReader = null;
        post(() -> {
            if (terminalListener != null) terminalListener.onConnectionStatusChange(ConnectionStatus.NOT_CONNECTED);
            callback.onSuccess();
        });
    }

    /** The intent's id is the part of its client secret before "_secret_". */
    public void retrievePaymentIntent(String clientSecret, PaymentIntentCallback callback) {
        // No request is made here: the intent is built from the secret's text alone, with no
        // amount or currency, while the real SDK fetches the intent from the Stripe API.
        int end = clientSecret == null ? -1 : clientSecret.indexOf("_secret_");
        post(() -> {
            if (end <= 0) {
                callback.onFailure(new TerminalException(TerminalErrorCode.STRIPE_API_ERROR, "Invalid client secret", null));
            } else {
                callback.onSuccess(new PaymentIntent(clientSecret.substring(0, end), clientSecret, PaymentIntentStatus.REQUIRES_PAYMENT_METHOD));
            }
        });
    }

    public Cancelable collectPaymentMethod(PaymentIntent paymentIntent, PaymentIntentCallback callback, CollectConfiguration config) {
        // The CollectConfiguration is ignored and no card is awaited, so the step succeeds on the
        // next main-thread turn. The real SDK waits for a card at the reader and applies the
        // configuration, such as skipping tipping.
        boolean[] canceled = {false};
        post(() -> {
            if (connectedReader == null) {
                callback.onFailure(new TerminalException(TerminalErrorCode.NOT_CONNECTED_TO_READER, "No reader is connected", null));
            } else if (canceled[0]) {
                callback.onFailure(new TerminalException(TerminalErrorCode.CANCELED, "Collecting the payment method was canceled", null));
            } else if (paymentIntent.getStatus() != PaymentIntentStatus.REQUIRES_PAYMENT_METHOD) {
                callback.onFailure(new TerminalException(TerminalErrorCode.UNEXPECTED_SDK_ERROR, "The payment intent does not need a payment method", null));
            } else {
                if (terminalListener != null) terminalListener.onPaymentStatusChange(PaymentStatus.WAITING_FOR_INPUT);
                callback.onSuccess(new PaymentIntent(paymentIntent.getId(), paymentIntent.getClientSecret(), PaymentIntentStatus.REQUIRES_CONFIRMATION));
            }
        });
        return cancelCallback -> {
            canceled[0] = true;
            cancelCallback.onSuccess();
        };
    }

    /** A confirmed card goes to the payment service, off the main thread; the answer comes on it. */
    public void confirmPaymentIntent(PaymentIntent paymentIntent, PaymentIntentCallback callback) {
        String card = simulatorConfiguration == null || simulatorConfiguration.simulatedCard == null ? DEFAULT_CARD : simulatorConfiguration.simulatedCard.testCardNumber;
        new Thread(() -> {
            boolean confirmed = paymentIntent.getStatus() == PaymentIntentStatus.REQUIRES_CONFIRMATION && !DECLINED_CARDS.contains(card);
            // Unlike the real SDK, whose confirm fails when its API call fails, this stub still
            // answers requires_capture when the request to the payment service fails or when
            // api.base.url is not set.
            if (confirmed) recordCard(paymentIntent.getId(), card);
            post(() -> {
                if (paymentIntent.getStatus() != PaymentIntentStatus.REQUIRES_CONFIRMATION) {
                    callback.onFailure(new TerminalException(TerminalErrorCode.UNEXPECTED_SDK_ERROR, "The payment intent has no collected payment method", null));
                } else if (!confirmed) {
                    callback.onFailure(new TerminalException(TerminalErrorCode.DECLINED_BY_STRIPE_API, "Your card was declined.", null));
                } else {
                    if (terminalListener != null) terminalListener.onPaymentStatusChange(PaymentStatus.READY);
                    callback.onSuccess(new PaymentIntent(paymentIntent.getId(), paymentIntent.getClientSecret(), PaymentIntentStatus.REQUIRES_CAPTURE));
                }
            });
        }).start();
    }

    /**
     * The reader hands the card it read to the payment service, from which the app's server captures
     * the intent: the server at the api.base.url system property (without it none is known, and the
     * capture has no card details).
     */
    private static void recordCard(String paymentIntentId, String card) {
        String base = System.getProperty("api.base.url");
        if (base == null) return;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + "v1/payment_intents/" + paymentIntentId + "/confirm").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("brand=" + brand(card) + "&last4=" + card.substring(card.length() - 4)).getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The card network of a card number, by its first digit. */
    private static String brand(String card) {
        switch (card.charAt(0)) {
            case '4': return "visa";
            case '2':
            case '5': return "mastercard";
            case '3': return "amex";
            case '6': return "discover";
            default: return "unknown";
        }
    }
}
