package com.alrovik.partner1.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.AppTest;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.HomeActivity;
import com.alrovik.partner1.activities.SplashActivity;
import com.alrovik.partner1.common.bluetoothprinter.BluetoothPrinter;
import com.alrovik.partner1.common.printer.CS20PrintHelper;
import com.alrovik.partner1.common.printer.IMinPrinterUtils;
import com.alrovik.partner1.common.printer.SunmiPrinter;
import com.alrovik.partner1.common.printer.ZoneRichPrinter;
import com.alrovik.partner1.models.ReportTextModel;
import com.alrovik.partner1.models.TransactionSummary;
import com.alrovik.partner1.storageutils.MyPreferences;
import com.ctk.sdk.PosApiHelper;
import com.google.gson.JsonObject;
import com.imin.printerlib.IminPrintUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Printing on each printer kind the default-printer setting selects: the iMin, CS30 and Sunmi
 * devices' stand-ins keep their lines, the IP printer is a socket on 127.0.0.1:9100 and the KP80 is
 * a paired Bluetooth printer whose socket's bytes are captured.
 */
@Config(qualifiers = "w480dp-h2000dp")
public class PrintingTest extends AppTest {

    private static final List<String> KINDS = Arrays.asList("iMin", "Ubsidi CS30", "IP Printer", "KP80 Bluetooth", "Sunmi", "Mobile");

    private ServerSocket ipPrinter;
    private final ByteArrayOutputStream network = new ByteArrayOutputStream();
    private final List<ByteArrayOutputStream> bluetooth = Collections.synchronizedList(new ArrayList<>());
    private BluetoothDevice kp80;
    private BluetoothSocket socket;

    /** What a Bluetooth socket was sent. */
    private static class Capture extends PipedOutputStream {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        @Override
        public void write(int b) {
            synchronized (bytes) { bytes.write(b); }
        }

        @Override
        public void write(byte[] b, int off, int len) {
            synchronized (bytes) { bytes.write(b, off, len); }
        }
    }

    @Before
    public void setUpPrinters() throws IOException {
        IminPrintUtils.getInstance(null).printed.clear();
        PosApiHelper.getInstance().printed.clear();
        SunmiPrinter.printed.clear();
        ipPrinter = new ServerSocket();
        ipPrinter.setReuseAddress(true);
        ipPrinter.bind(new InetSocketAddress("127.0.0.1", 9100));
        daemon(() -> {
            while (true) {
                Socket connection = ipPrinter.accept();
                daemon(() -> {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = connection.getInputStream().read(buffer)) > 0; ) {
                        synchronized (network) { network.write(buffer, 0, n); }
                    }
                });
            }
        });

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        kp80 = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(kp80).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.Major.IMAGING | 0x80)));
        shadowOf(adapter).setBondedDevices(Collections.singleton(kp80));
        newBluetoothSocket();
    }

    private interface Io {
        void run() throws IOException;
    }

    private static void daemon(Io io) {
        Thread thread = new Thread(() -> {
            try {
                io.run();
            } catch (IOException ignored) {
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void closeIpPrinter() throws IOException {
        ipPrinter.close();
    }

    /** The printer's next connection gets a new socket whose bytes are captured. */
    private void newBluetoothSocket() throws IOException {
        ShadowBluetoothDevice.reset();
        socket = kp80.createRfcommSocketToServiceRecord(UUID.randomUUID());
        Capture capture = new Capture();
        shadowOf(socket).setOutputStream(capture);
        bluetooth.add(capture.bytes);
    }

    /** Everything the printer of this kind has printed so far ("Mobile": all printers together). */
    private String paper(String kind) {
        switch (kind) {
            case "iMin":
                return String.join("\n", IminPrintUtils.getInstance(null).printed);
            case "Ubsidi CS30":
                return String.join("\n", PosApiHelper.getInstance().printed);
            case "IP Printer":
                synchronized (network) { return new String(network.toByteArray(), StandardCharsets.UTF_8); }
            case "KP80 Bluetooth":
                StringBuilder all = new StringBuilder();
                synchronized (bluetooth) {
                    for (ByteArrayOutputStream bytes : bluetooth) {
                        synchronized (bytes) { all.append(new String(bytes.toByteArray(), Charset.defaultCharset())); }
                    }
                }
                return all.toString();
            case "Sunmi":
                return String.join("\n", SunmiPrinter.printed);
            default:
                return paper("iMin") + paper("Ubsidi CS30") + paper("IP Printer") + paper("KP80 Bluetooth") + paper("Sunmi");
        }
    }

    /** Waits for the kind's count slips and returns them, split at their cut (CS30: print start). */
    private List<String> slips(String kind, int count) throws IOException {
        String end = kind.equals("Ubsidi CS30") ? "[start]" : kind.equals("iMin") || kind.equals("Sunmi") ? "[cut]" : "\u001DV\u0001";
        waitUntil(() -> paper(kind).split(java.util.regex.Pattern.quote(end), -1).length > count);
        if (kind.equals("KP80 Bluetooth")) {
            waitUntil(() -> !socket.isConnected());
            newBluetoothSocket();
        }
        return Arrays.asList(paper(kind).split(java.util.regex.Pattern.quote(end)));
    }

    /** Picks the printer kind, pointed at the test's IP printer, and restarts at the splash as the printers screen does. */
    private HomeActivity restart(String kind) {
        return restart(kind, "127.0.0.1");
    }

    private HomeActivity restart(String kind, String printerIp) {
        MyApp.getInstance().getMyPreferences().saveDefaultPrinter(kind);
        MyApp.getInstance().getMyPreferences().savePrinterIP(printerIp);
        launch(SplashActivity.class);
        return launch(nextStarted());
    }

    /** The list row (a card's child) whose name shows the text, once the list is shown. */
    private static View row(HomeActivity home, int listId, String text) {
        waitUntil(() -> {
            RecyclerView list = home.findViewById(listId);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tvName);
                if (name != null && name.getText().toString().contains(text)) return true;
            }
            return false;
        });
        RecyclerView list = home.findViewById(listId);
        for (int i = 0; ; i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvName);
            if (name != null && name.getText().toString().contains(text)) return list.getChildAt(i);
        }
    }

    @Test
    public void anAcceptedOrderPrintsTheCustomerThenTheKitchenCopy() throws IOException {
        loginRestaurant();
        for (String kind : KINDS) {
            String before = paper("Mobile");
            server.reset();
            HomeActivity home = restart(kind);
            home.findViewById(R.id.flOrders).performClick();
            View card = row(home, R.id.rvOrders, "AL-9003");
            while (card.getId() != R.id.cvOrder) card = (View) card.getParent();
            card.performClick();
            OrdersFragment board = (OrdersFragment) home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
            waitUntil(() -> board.getChildFragmentManager().findFragmentByTag("orders") != null
                    && ((TextView) ((DialogFragment) board.getChildFragmentManager().findFragmentByTag("orders")).requireView().findViewById(R.id.tvOrderId)).getText().length() > 0);
            ((DialogFragment) board.getChildFragmentManager().findFragmentByTag("orders")).requireView().findViewById(R.id.btnAccept).performClick();
            waitUntil(() -> server.find("orders", "id", "9003").get("status").getAsString().equals("Accepted"));
            if (kind.equals("Mobile")) {
                assertEquals(before, paper(kind));
                continue;
            }
            String customer = slips(kind, 1).get(0);
            assertTrue(kind + ": " + customer, customer.contains("Lasagne") && customer.contains("13.00")
                    && customer.contains("House red") && customer.contains("8.00") && customer.contains("21.00"));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            String kitchen = slips(kind, 2).get(1);
            assertTrue(kind + ": " + kitchen, kitchen.contains("Lasagne") && kitchen.contains("House red") && !kitchen.contains("13.00"));
        }
    }

    @Test
    public void anOrderIsReprintedFromTheListWithoutAKitchenCopy() throws Exception {
        loginRestaurant();
        for (String kind : KINDS) {
            String before = paper("Mobile");
            HomeActivity home = restart(kind);
            home.findViewById(R.id.flOrders).performClick();
            row(home, R.id.rvOrders, "AL-9004").findViewById(R.id.ivPrint).performClick();
            if (kind.equals("Mobile")) {
                settle();
                assertEquals(before, paper(kind));
                continue;
            }
            String slip = slips(kind, 1).get(0);
            assertTrue(kind + ": " + slip, slip.contains("AL-9004") && slip.contains("Calzone") && slip.contains("12.00"));
            assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void aBookingIsPrintedFromTheBoard() throws IOException {
        loginRestaurant();
        for (String kind : KINDS) {
            String before = paper("Mobile");
            HomeActivity home = restart(kind);
            home.findViewById(R.id.flReservations).performClick();
            row(home, R.id.rvReservations, "BK-301").findViewById(R.id.ivPrint).performClick();
            if (kind.equals("Mobile")) {
                assertEquals(before, paper(kind));
                continue;
            }
            String slip = slips(kind, 1).get(0);
            assertTrue(kind + ": " + slip, slip.contains("BK-301") && slip.contains("Nadia Ahmed") && slip.contains("2099-06-01"));
        }
    }

    /** Opens today's card transactions with one charge of 12.50 on them. */
    private View cardTransactions(String kind, String printerIp) {
        JsonObject charge = new JsonObject();
        charge.addProperty("id", "ch_p1");
        charge.addProperty("business_id", "701");
        charge.addProperty("amount", 1250);
        charge.addProperty("card_brand", "visa");
        charge.addProperty("card_number", "**** 1111");
        charge.addProperty("source", "tml_701");
        charge.addProperty("reporting_category", "charge");
        charge.addProperty("created", String.valueOf(System.currentTimeMillis() / 1000));
        charge.addProperty("transaction_date_time", new java.text.SimpleDateFormat("yyyy-MM-dd 12:00:00", java.util.Locale.US).format(new java.util.Date()));
        charge.addProperty("archived", false);
        charge.addProperty("refunded", false);
        server.list("card_transactions").add(charge);
        HomeActivity home = restart(kind, printerIp);
        home.openScreen(MerchantPaymentTransactionsFragment.getInstance(false, false));
        waitUntil(() -> home.findViewById(R.id.rvTransactions) != null && ((ExpandableListView) home.findViewById(R.id.rvTransactions)).getExpandableListAdapter() != null
                && ((ExpandableListView) home.findViewById(R.id.rvTransactions)).getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListView list = home.findViewById(R.id.rvTransactions);
        return list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
    }

    @Test
    public void aCardReceiptPrintsTheMerchantThenTheCustomerCopy() throws IOException {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "test-device-1");
        loginMerchant();
        for (String kind : KINDS) {
            server.reset();
            View row = cardTransactions(kind, "127.0.0.1");
            if (kind.equals("Mobile")) {
                assertEquals(View.GONE, row.findViewById(R.id.btnPrint).getVisibility());
                continue;
            }
            row.findViewById(R.id.btnPrint).performClick();
            String merchant = slips(kind, 1).get(0);
            assertTrue(kind + ": " + merchant, merchant.contains("Merchant Copy") && merchant.contains("12.50")
                    && merchant.contains("visa") && merchant.contains("The Olive Tree"));
            HomeActivity home = (HomeActivity) row.getContext();
            DialogFragment confirm = (DialogFragment) home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                    .getChildFragmentManager().findFragmentByTag("action");
            confirm.requireView().findViewById(R.id.btnConfirm).performClick();
            String customer = slips(kind, 2).get(1);
            assertTrue(kind + ": " + customer, customer.contains("Customer Copy") && customer.contains("12.50"));
        }
    }

    @Test
    public void anIpPrinterWithoutAnAddressIsRefused() {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "test-device-1");
        loginMerchant();
        View row = cardTransactions("IP Printer", "");
        row.findViewById(R.id.btnPrint).performClick();
        View screen = ((HomeActivity) row.getContext()).getWindow().getDecorView();
        waitUntil(() -> screen.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Printer is null", ((TextView) screen.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertEquals("", paper("IP Printer"));
    }

    private static final String PLEASE = "Please Retain Receipt\nFor Your Record", DATE = "01/05/2024 10:00 AM";

    /** An IP printer connected to the test's socket, as the screens connect it before a print. */
    private static ZoneRichPrinter ipPrinter(HomeActivity home) {
        ZoneRichPrinter printer = new ZoneRichPrinter(home);
        printer.connectPrinter("127.0.0.1");
        return printer;
    }

    @Test
    public void aMotoReceiptIsPrintedOnEachPrinterThatHasOne() throws IOException {
        HomeActivity home = loginRestaurant();
        String info = "Card :visa\nStatus :Approved\n";
        for (String kind : Arrays.asList("iMin", "Ubsidi CS30", "IP Printer", "KP80 Bluetooth")) {
            if (kind.equals("iMin")) new IMinPrinterUtils(home).printMotoReceipt(null, "MOTO Sale", "The Olive Tree", "12 High Street", "", "\u00a312.50", info, DATE, PLEASE, "Thank you", "olive-tree.example");
            if (kind.equals("Ubsidi CS30")) new CS20PrintHelper().printMotoReceipt(null, "MOTO Sale", "The Olive Tree", "12 High Street", "", "\u00a312.50", info, DATE, PLEASE, "Thank you", "olive-tree.example");
            if (kind.equals("IP Printer")) ipPrinter(home).printMotoReceipt(null, "MOTO Sale", "The Olive Tree", "12 High Street", "", "\u00a312.50", info, DATE, PLEASE, "Thank you", "olive-tree.example");
            if (kind.equals("KP80 Bluetooth")) new BluetoothPrinter(home).printMotoReceipt(null, "MOTO Sale", "The Olive Tree", "12 High Street", "", "\u00a312.50", info, DATE, PLEASE, "Thank you", "olive-tree.example");
            String slip = slips(kind, 1).get(0);
            assertTrue(kind + ": " + slip, slip.contains("MOTO Sale") && slip.contains("The Olive Tree") && slip.contains("12.50 GBP")
                    && slip.contains("Approved") && slip.contains(DATE) && slip.contains("Thank you"));
        }
    }

    @Test
    public void theMerchantPaymentReportIsPrintedOnEachPrinter() throws IOException {
        HomeActivity home = loginRestaurant();
        TransactionSummary report = new TransactionSummary();
        report.totalTransaction = "3";
        report.totalSuccessfulAmount = 30.5f;
        report.totalRefundAmount = 5f;
        report.date_range = "01/05/2024 - 31/05/2024";
        for (String kind : KINDS.subList(0, 5)) {
            if (kind.equals("iMin")) new IMinPrinterUtils(home).printMerchantPaymentReport(report, null, "The Olive Tree", "12 High Street", "Thank you", "olive-tree.example");
            if (kind.equals("Ubsidi CS30")) new CS20PrintHelper().printMerchantPaymentReport(report, null, "The Olive Tree", "12 High Street", "Thank you", "olive-tree.example");
            if (kind.equals("IP Printer")) ipPrinter(home).printMerchantPaymentReport(report, null, "The Olive Tree", "12 High Street", "Thank you", "olive-tree.example");
            if (kind.equals("KP80 Bluetooth")) new BluetoothPrinter(home).printMerchantPaymentReport(report, null, "The Olive Tree", "12 High Street", "Thank you", "olive-tree.example");
            if (kind.equals("Sunmi")) new SunmiPrinter(home).printMerchantPaymentReport(report, null, "The Olive Tree", "12 High Street", "Thank you", "olive-tree.example");
            String slip = slips(kind, 1).get(0);
            assertTrue(kind + ": " + slip, slip.contains("The Olive Tree") && slip.contains("01/05/2024 - 31/05/2024")
                    && slip.contains("30.50") && slip.contains("5.00") && slip.contains("Thank you"));
        }
    }

    @Test
    public void theFullReportIsPrintedWithItsRowsAndCurrency() throws IOException {
        HomeActivity home = loginRestaurant();
        ArrayList<Object> rows = new ArrayList<>(Arrays.asList(new ReportTextModel("Online orders", "", "", true, false),
                new ReportTextModel("Orders", "4", "\u00a352.00"), new ReportTextModel("Card payments", "\u00a330.00", false),
                new ReportTextModel("Reservations", "2", false)));
        MyPreferences preferences = MyApp.getInstance().getMyPreferences();
        for (String kind : KINDS.subList(0, 3)) {
            if (kind.equals("iMin")) new IMinPrinterUtils(home).printFoodHubFullReport(null, "The Olive Tree", 1, "Full report", DATE, "owner", rows, "Thank you", "", preferences);
            if (kind.equals("Ubsidi CS30")) new CS20PrintHelper().printFoodHubFullReport(null, "The Olive Tree", 1, "Full report", DATE, "owner", rows, "Thank you", "", preferences);
            if (kind.equals("IP Printer")) ipPrinter(home).printFoodHubFullReport(null, "The Olive Tree", 1, "Full report", DATE, "owner", rows, "Thank you", "", preferences);
            String slip = slips(kind, 1).get(0);
            assertTrue(kind + ": " + slip, slip.contains("Full report") && slip.contains(DATE) && slip.contains("Online orders")
                    && slip.matches("(?s).*Orders.*4.*\u00a352.00.*Card payments.*\u00a330.00.*Reservations.*2.*"));
        }
    }
}
