/*
 * Feeds push data to MyFirebaseMessagingService the way Firebase hands it over, by calling
 * onMessageReceived on a freshly built service. The tests then check the notifications it posts,
 * the intents their taps carry, the screens those intents open, and the local broadcasts sent
 * under Constants.NOTIFICATION. push builds the message from key/value pairs and idles the main
 * looper so broadcasts and screen refreshes run before any assertion. listen logs in and registers
 * a receiver that appends each refresh broadcast to broadcasts in arrival order.
 */
package com.alrovik.partner1.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.AppTest;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.HomeActivity;
import com.alrovik.partner1.fragments.OrdersFragment;
import com.alrovik.partner1.fragments.MerchantDashboardFragment;
import com.alrovik.partner1.fragments.ReservationsFragment;
import com.alrovik.partner1.utils.Constants;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Pushes as the platform hands them to the service: notifications, their taps and the refresh. */
@Config(qualifiers = "w480dp-h2000dp")
public class MyFirebaseMessagingServiceTest extends AppTest {

    /**
     * Filled by the receiver registered in listen. Index 0 is the broadcast from the test's first
     * push.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    private void push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("101@fcm.googleapis.com");
        // Arguments are read as key, value pairs. An odd count makes data[i + 1] throw
        // ArrayIndexOutOfBoundsException; for example, ("title", "neworder") adds one entry.
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        // Each push builds and creates a new service, so its onCreate has run before the message
        // arrives.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the restaurant in (the screens of earlier tests still listen) and records the refresh broadcasts. */
    private void listen() {
        loginRestaurant();
        // Registered on the application's LocalBroadcastManager and not unregistered within the
        // test.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(Constants.NOTIFICATION));
    }

    private static List<Notification> notifications() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(manager).getAllNotifications();
    }

    private static Intent tap(Notification notification) {
        // The intent saved inside the notification's content PendingIntent, i.e. what a tap would
        // start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static Fragment screen(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /**
     * Joins the tvName text of every laid-out order row with '|'. An absent list gives "", and
     * rows not laid out are left out.
     */
    private static String orderRows(HomeActivity home) {
        StringBuilder rows = new StringBuilder();
        RecyclerView rv = home.findViewById(R.id.rvOrders);
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            TextView text = rv.getChildAt(i).findViewById(R.id.tvName);
            if (text != null) rows.append(text.getText()).append('|');
        }
        return rows.toString();
    }

    @Test
    public void aNewOrderPushRefreshesTheBoardAndItsNotificationOpensTheOrders() {
        HomeActivity home = loginRestaurant();
        home.findViewById(R.id.flOrders).performClick();
        waitUntil(() -> orderRows(home).contains("AL-9003"));
        // Copies order 9003 under the new id 9007, so the server holds an order the board has not
        // shown; AL-9007 can only appear after the push makes the board reload.
        JsonObject newOrder = server.find("orders", "id", "9003").deepCopy();
        newOrder.addProperty("id", "9007");
        newOrder.addProperty("order_number", "AL-9007");
        server.list("orders").add(newOrder);

        push("title", "neworder", "message", "New order #AL-9007", "timestamp", "2024-05-01 12:30:00",
                Constants.ORDER_ID, "9007");
        waitUntil(() -> orderRows(home).contains("AL-9007"));
        Notification notification = notifications().get(0);
        // The notification title is the app's fixed title rather than the push's "title" value;
        // the text is the push's message.
        assertEquals("AlroVik Restaurant", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New order #AL-9007", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = tap(notification);
        // The "orders" destination extra is what makes the launched HomeActivity open
        // OrdersFragment.
        assertEquals("orders", tap.getStringExtra("destination"));

        HomeActivity opened = launch(tap);
        assertTrue(screen(opened) instanceof OrdersFragment);
    }

    @Test
    public void aBookingNotificationOpensTheReservationsAfterAnOrderPush() {
        loginRestaurant();
        push("title", "NewTable", "message", "New booking", "timestamp", "2024-05-01 12:30:00", Constants.BOOKING_ID, "31");
        push("title", "neworder", "message", "New order", "timestamp", "2024-05-01 12:30:00", Constants.ORDER_ID, "9003");
        Notification booking = null;
        // The booking notification is picked by its text rather than its position, so the order of
        // the manager's list does not matter.
        for (Notification n : notifications()) if ("New booking".equals(n.extras.getString(Notification.EXTRA_TEXT))) booking = n;
        HomeActivity opened = launch(tap(booking));
        assertTrue(screen(opened) instanceof ReservationsFragment);
    }

    @Test
    public void aPaymentPushCarriesThePaymentToTheOpenScreensAndTheNotification() {
        listen();
        push("title", "payment", "message", "Paid", "timestamp", "2024-05-01 12:30:00",
                "amount", "12.50", "status", "succeeded", "transaction_id", "pi_1", "phone", "07700900123");
        // The first broadcast carries paymentDone as true and the amount as the same string the
        // push sent.
        Intent paid = broadcasts.get(0);
        assertTrue(paid.getBooleanExtra("paymentDone", false));
        assertEquals("12.50", paid.getStringExtra("amount"));
        Notification notification = notifications().get(0);
        // The payment notification's title ends with the push's phone value.
        assertEquals("Payment Notification - 07700900123", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = tap(notification);
        assertEquals("pi_1", tap.getStringExtra("transaction_id"));
        // The tap intent has no destination. Once the merchant is logged in, launching it opens
        // MerchantDashboardFragment.
        assertNull(tap.getStringExtra("destination"));
        loginMerchant();
        assertTrue(screen(launch(tap)) instanceof MerchantDashboardFragment);
    }

    @Test
    public void aPushWithoutItsTimestampOrWithABadBookingStillRefreshes() {
        listen();
        // The first push has no timestamp; the second has the non-numeric booking id "x" and the
        // timestamp "t". Neither posts a notification, yet both broadcast a refresh.
        push("title", "neworder", "message", "No time", Constants.AUTO_ACCEPT, "1");
        push(Constants.BOOKING_ID, "x", Constants.PREPARATION_TIME, "20", "title", "newtable", "message", "m", "timestamp", "t");
        assertTrue(notifications().isEmpty());
        assertTrue(broadcasts.get(0).getBooleanExtra("orders", false));
        assertTrue(broadcasts.get(0).getBooleanExtra(Constants.AUTO_ACCEPT, false));
        // The unparsable booking id reaches the broadcast as 0. The preparation time sent as "20"
        // is not carried as a string extra, and auto-accept stays false.
        assertEquals(0, broadcasts.get(1).getIntExtra(Constants.BOOKING_ID, -1));
        assertNull(broadcasts.get(1).getStringExtra(Constants.PREPARATION_TIME));
        assertFalse(broadcasts.get(1).getBooleanExtra(Constants.AUTO_ACCEPT, false));
    }

    @Test
    public void aNewTokenIsKeptAsTheDeviceId() {
        // onNewToken stores the token as the user's FCM token in preferences.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
        assertEquals("token-1", MyApp.getInstance().getMyPreferences().getUserFCMToken());
    }
}
