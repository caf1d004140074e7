/*
 * Keeps a background service polling the restaurant's counts endpoint every 30 seconds and turns
 * each reply into one local broadcast for the app's screens. onStartCommand starts the Timer, and
 * the Timer's task calls fetchCounts only while MyApp's preferences hold a logged-in restaurant.
 * The response callback fills the broadcast extras and may start the order sound. On destroy the
 * service asks ServiceStopReceiver to start it again, and START_STICKY lets the system recreate
 * it, so each start rebuilds the timer.
 */
package com.alrovik.partner1.services_receivers;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.models.Counts;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.notification.NotificationUtils;
import com.alrovik.partner1.utils.Constants;
import com.alrovik.partner1.utils.LogUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AlrovikPartnerService extends Service {
    private Timer timer;
    private TimerTask timerTask;
    long oldTime = 0;
    /**
     * After each poll this is true exactly when delay_orders was zero. It starts false, so the
     * very first poll always sets the orders extra.
     */
    boolean lastBroadcastSent=false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        LogUtils.e("SERVICE", "onstart!");
        try {
            startTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand and so startTimer again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtils.e("SERVICE", "ondestroy!");
        //ask ServiceStopReceiver to start the service again
        Intent broadcastIntent = new Intent(this, ServiceStopReceiver.class);
        sendBroadcast(broadcastIntent);
        // Cancelling the Timer ends its thread. Without this the task would keep polling after the
        // service is gone.
        stoptimertask();
        super.onDestroy();
    }

    public void startTimer() {
        // Each start cancels the old Timer and makes a new one. Polling is scheduled only
        // if the device is online and a restaurant is logged in at start time.
        stoptimertask();
        // A fresh Timer is needed because a cancelled Timer accepts no new tasks. If no task was
        // ever built, the new Timer stays idle.
        timer = new Timer();
        if (CommonFunctions.isConnected(getApplicationContext()))
        {
            if (MyApp.getInstance().getMyPreferences().getLoggedInRestaurant()!=null) {
                initTimerTask();
            }
        } else {
            LogUtils.e("No internet in notification");
        }
        try {
            if (timerTask!=null) {
                //poll every 30 seconds
                timer.schedule(timerTask, 30000, 30000);
            }
            } catch (Exception e) {

            }
    }

    private void initTimerTask() {
        // run executes on the Timer's own thread. The login is checked again on every tick, so
        // after logout the ticks do nothing instead of fetching with a null restaurant.
        timerTask = new TimerTask() {
            public void run() {
                try {
                    if (MyApp.getInstance().getMyPreferences().getLoggedInRestaurant()!=null) {
                        fetchCounts();
                    }
                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Issues an asynchronous GET to the restaurants endpoint plus the restaurant id plus /counts
     * and parses the reply into Counts. The listener runs later, so this method returns at once
     * and the timer tick ends without waiting for the reply.
     */
    public void fetchCounts() {
        try {
            HashMap<String, Object> body = new HashMap<>();
            body.put("customer_id", MyApp.getInstance().getMyPreferences().getLoggedInRestaurant().customer_id);
            body.put("restaurant_id", MyApp.getInstance().getMyPreferences().getLoggedInRestaurant().id);

            AndroidNetworking.get(ApiEndPoints.restaurants + MyApp.getInstance().getMyPreferences().getLoggedInRestaurant().id + "/counts")
                    .build()
                    .getAsObject(Counts.class, new ParsedRequestListener<Counts>() {
                        @Override
                        public void onResponse(Counts counts_) {
                            try {
                                // One broadcast goes out per successful poll. refresh and counts
                                // (the Counts object as JSON) are always set, while each boolean
                                // extra is added only when its category has something to show.
                                Intent intent = new Intent(Constants.NOTIFICATION);
                                intent.putExtra("refresh", true);
                                String countsUrl = ApiEndPoints.restaurants + MyApp.getInstance().getMyPreferences().getLoggedInRestaurant().id + "/counts";

                                intent.putExtra("counts", new Gson().toJson(counts_));
                                Log.e("TAG", "onReceive order: $" +countsUrl+ " " + new Gson().toJson(counts_));
                                // The order sound plays on a successful poll while the app is
                                // in the background and orders are pending.
                                if (counts_.pending_orders > 0 && NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                                    LogUtils.e("App in Background");
                                    MyApp.getInstance().startOrderSound();
                                }

                                //Pending Orders
                                if (counts_.pending_orders > 0) {
                                    intent.putExtra("orders", true);
                                    lastBroadcastSent = false;
                                } else {
                                    if (lastBroadcastSent!=true) {
                                        intent.putExtra("orders", true);
                                    }
                                    lastBroadcastSent = true;
                                }
                                //Pending Bookings
                                if (counts_.pending_bookings > 0) {
                                    intent.putExtra("reservations", true);
                                }
                                //New Reviews
                                if (counts_.new_reviews > 0) {
                                    intent.putExtra("reviews", true);
                                }
                                //Orders Late
                                if (counts_.delay_orders > 0) {
                                    lastBroadcastSent = false;
                                    intent.putExtra("orders", true);
                                } else {
                                    if (lastBroadcastSent!=true) {
                                        intent.putExtra("orders", true);
                                    }
                                    lastBroadcastSent = true;

                                }
                                //Unread Messages
                                if (counts_.unread_chat > 0) {
                                    intent.putExtra("chat", true);
                                }

                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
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

    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            // cancel stops the Timer thread and drops its scheduled tasks. Nulling the field makes
            // a second call do nothing.
            timer.cancel();
            timer = null;
        }
    }

}
