/*
 * Receives Firebase Cloud Messaging pushes for the partner app and turns them into local
 * broadcasts and system notifications. onMessageReceived pulls order, booking, auto-accept and
 * preparation-time values out of the data payload and hands the payload to handleDataMessage. It
 * then always sends a LocalBroadcastManager intent under Constants.NOTIFICATION so listening
 * screens can refresh. handleDataMessage uses the payload's title to choose which HomeActivity
 * section a tapped notification opens and what payment details it carries, and
 * showNotificationMessage sets the heading and launch flags before NotificationUtils posts it. The
 * title and message fields are overwritten by every data message, and onNewToken stores refreshed
 * tokens in the app preferences.
 */
package com.alrovik.partner1.notification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.activities.HomeActivity;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.utils.Constants;
import com.alrovik.partner1.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService";

    /**
     * Holds the NotificationUtils created by the latest showNotificationMessage call; the
     * foreground sound in the other methods uses local instances instead.
     */
    private NotificationUtils notificationUtils;
    /**
     * message and title are reassigned from each data payload in handleDataMessage and read there,
     * so they only ever carry the latest message's values and stay empty until a data message
     * arrives.
     */
    String message = "";
    String title = "";

    @Override
    public void onMessageReceived (RemoteMessage remoteMessage) {
        LogUtils.e("FCM: " + remoteMessage.getFrom());
        if (remoteMessage.getNotification() != null) {
            LogUtils.e("FCM: " + remoteMessage.getNotification().getTitle());
        }
        remoteMessage.getNotification();
        String orderId = null;
        String preparationTime = null;
        int bookingId = 0;
        boolean autoAccept = false;
        // Only data payloads carry order details; a notification-only push skips parsing and still
        // reaches the broadcast below with bookingId 0, autoAccept false and null strings.
        if (remoteMessage.getData().size() > 0) {
            try {
                JSONObject data = new JSONObject(remoteMessage.getData());
                Log.e("getData", " " + data.toString());
                if (data.has(Constants.ORDER_ID))
                    orderId = data.getString(Constants.ORDER_ID);

                // Auto-accept is on only for the exact string "1"; "true", "0", an empty value or
                // a missing key all leave it false.
                if (data.has(Constants.AUTO_ACCEPT) && !Validators.isNullOrEmpty(data.getString(Constants.AUTO_ACCEPT)) && data.getString(Constants.AUTO_ACCEPT).equals("1")) {
                    autoAccept = true;
                }
                if (data.has(Constants.BOOKING_ID)) {
                    // BOOKING_ID arrives as a string; a non-numeric value throws
                    // NumberFormatException, which the catch below swallows, so bookingId stays 0
                    // and handleDataMessage is skipped for that message, while orderId and
                    // autoAccept read before it are kept.
                    bookingId = Integer.parseInt(data.getString(Constants.BOOKING_ID));
                }
                if (data.has(Constants.PREPARATION_TIME)) {
                    preparationTime = data.getString(Constants.PREPARATION_TIME);
                }

                // Called last inside the try, so it only runs when every field above parsed
                // without throwing.
                handleDataMessage(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Always tell the open screens to refresh, even for messages without data
        Intent intent = new Intent(Constants.NOTIFICATION);
        intent.putExtra("refresh", true);
        intent.putExtra("orders", true);
        intent.putExtra("reservations", true);
        intent.putExtra("chat", true);
        intent.putExtra("reviews", true);
        // Receivers read the extracted values from this same intent under the same Constants keys
        // the payload uses; unset values go out as their defaults.
        intent.putExtra(Constants.BOOKING_ID, bookingId);
        intent.putExtra(Constants.AUTO_ACCEPT, autoAccept);
        intent.putExtra(Constants.PREPARATION_TIME, preparationTime);
        intent.putExtra(Constants.ORDER_ID, orderId);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    private void handleNotification (String message) {
        // Only while the app is in the foreground: pushes a refresh broadcast and plays the sound,
        // without posting a system notification.
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            Intent intent = new Intent(Constants.NOTIFICATION);
            intent.putExtra("refresh", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        }
    }

    /**
     * Requires title, message and timestamp keys; a missing one throws JSONException, which is
     * logged, and no notification is shown. In the foreground it also broadcasts a refresh and
     * plays a sound before posting; in every branch the tap intent targets HomeActivity.
     */
    private void handleDataMessage (JSONObject json) {
        LogUtils.e("Notification Response: " + json.toString());
        try {
            title = json.getString("title");
            message = json.getString("message");
            String timestamp = json.getString("timestamp");
            if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                Intent intent = new Intent(Constants.NOTIFICATION);
                intent.putExtra("refresh", true);
                // Payment pushes (title matched case-insensitively) forward whichever of amount,
                // status, transaction_id, email and phone are present, plus a paymentDone flag, so
                // a listening screen can show the result.
                if (title.equalsIgnoreCase("payment")) {
                    if (json.has("amount")) {
                        intent.putExtra("amount", json.getString("amount"));
                    }
                    if (json.has("status")) {
                        intent.putExtra("status", json.getString("status"));
                    }
                    if (json.has("transaction_id")) {
                        intent.putExtra("transaction_id", json.getString("transaction_id"));
                    }
                    if (json.has("email")) {
                        intent.putExtra("email", json.getString("email"));
                    }if (json.has("phone")) {
                        intent.putExtra("phone", json.getString("phone"));
                    }
                    intent.putExtra("paymentDone", true);
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
                notificationUtils.playNotificationSound();
                Intent newIntent = new Intent(getApplicationContext(), HomeActivity.class);
                // Tap routing: "newtable" opens the reservations section, "payment" carries the
                // payment details and no destination, and any other title opens orders. E.g. a
                // title "NewTable" matches case-insensitively and gets destination reservations.
                if (title.equalsIgnoreCase("newtable")) {
                    newIntent.putExtra("destination", "reservations");
                } else if (title.equalsIgnoreCase("payment")) {
                    if (json.has("amount")) {
                        newIntent.putExtra("amount", json.getString("amount"));
                    }
                    if (json.has("status")) {
                        newIntent.putExtra("status", json.getString("status"));
                    }
                    if (json.has("transaction_id")) {
                        newIntent.putExtra("transaction_id", json.getString("transaction_id"));
                    }
                    if (json.has("email")) {
                        newIntent.putExtra("email", json.getString("email"));
                    }if (json.has("phone")) {
                        newIntent.putExtra("phone", json.getString("phone"));
                    }
                }else {
                    newIntent.putExtra("destination", "orders");
                }
                // TYPE is forwarded unchanged when present, so the opened screen can tell message
                // kinds apart.
                if (json.has(Constants.TYPE)) {
                    newIntent.putExtra(Constants.TYPE, json.getString(Constants.TYPE));
                }
                showNotificationMessage(getApplicationContext(), title, message, timestamp, newIntent);
            } else if (NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                Intent resultIntent = new Intent(getApplicationContext(), HomeActivity.class);
                if (title.equalsIgnoreCase("newtable")) {
                    resultIntent.putExtra("destination", "reservations");
                } else if (title.equalsIgnoreCase("payment")) {
                    if (json.has("amount")) {
                        resultIntent.putExtra("amount", json.getString("amount"));
                    }
                    if (json.has("status")) {
                        resultIntent.putExtra("status", json.getString("status"));
                    }
                    if (json.has("transaction_id")) {
                        resultIntent.putExtra("transaction_id", json.getString("transaction_id"));
                    }
                    if (json.has("email")) {
                        resultIntent.putExtra("email", json.getString("email"));
                    }if (json.has("phone")) {
                        resultIntent.putExtra("phone", json.getString("phone"));
                    }
                }else {
                    resultIntent.putExtra("destination", "orders");
                }
                if (json.has(Constants.TYPE)) {
                    resultIntent.putExtra(Constants.TYPE, json.getString(Constants.TYPE));
                }
                showNotificationMessage(getApplicationContext(), title, message, timestamp, resultIntent);
            } else {
                Intent resultIntent = new Intent(getApplicationContext(), HomeActivity.class);
                if (title.equalsIgnoreCase("newtable")) {
                    resultIntent.putExtra("destination", "reservations");
                } else if (title.equalsIgnoreCase("payment")) {
                    if (json.has("amount")) {
                        resultIntent.putExtra("amount", json.getString("amount"));
                    }
                    if (json.has("status")) {
                        resultIntent.putExtra("status", json.getString("status"));
                    }
                    if (json.has("transaction_id")) {
                        resultIntent.putExtra("transaction_id", json.getString("transaction_id"));
                    }
                    if (json.has("email")) {
                        resultIntent.putExtra("email", json.getString("email"));
                    }if (json.has("phone")) {
                        resultIntent.putExtra("phone", json.getString("phone"));
                    }
                }else {
                    resultIntent.putExtra("destination", "orders");
                }
                if (json.has(Constants.TYPE)) {
                    resultIntent.putExtra(Constants.TYPE, json.getString(Constants.TYPE));
                }
                showNotificationMessage(getApplicationContext(), title, message, timestamp, resultIntent);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Payment notifications are headed with the phone extra that handleDataMessage put on the
     * intent, as "Payment Notification - " followed by that phone; every other title shows the
     * fixed restaurant name, so the payload title itself is never displayed.
     */
    private void showNotificationMessage (Context context, String title, String message,
                                          String timeStamp, Intent intent) {
        String title1 = null;
        try {
            title1 = "";
            if (title.equalsIgnoreCase("payment")){
                title1 = "Payment Notification - " +intent.getStringExtra("phone");
            }else {
                title1 = "AlroVik Restaurant";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notificationUtils = new NotificationUtils(context);
        // NEW_TASK together with CLEAR_TASK makes opening the notification clear the app's
        // existing task and start HomeActivity as its root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title1, message, timeStamp, intent);
    }

    /**
     * The new token is saved where the payment requests read it as their device id.
     */
    @Override
    public void onNewToken(String s) {
        // The superclass call keeps the default handling, then the token is stored through the
        // app-wide preferences.
        super.onNewToken(s);
        MyApp.getInstance().getMyPreferences().saveUserFCMToken(s);
    }
}
