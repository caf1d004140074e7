/*
 * Builds the process-wide state once in onCreate and hands it out through the static getInstance,
 * so activities and services share one preferences store, one Room database and the fields screens
 * pass to each other (logos, currency, printer helper, card-reader state). The setup order
 * matters: instance is set first, then preferences, the networking client, the notification
 * channel, the database and finally the connectivity receiver. Looping alert sounds sit in a map
 * keyed by raw resource id, so a later stop call finds the same player. The logout helpers clear
 * one side in preferences and relaunch SplashActivity on a fresh task.
 */
package com.alrovik.partner1;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;

import androidx.room.Room;

import com.alrovik.partner1.activities.NoInternetActivity;
import com.alrovik.partner1.activities.SplashActivity;
import com.alrovik.partner1.common.printer.IMinPrinterUtils;
import com.alrovik.partner1.models.OnlineUser;
import com.alrovik.partner1.network.NetworkInterceptor;
import com.alrovik.partner1.services_receivers.AlrovikPartnerService;
import com.alrovik.partner1.services_receivers.CheckConnectivity;
import com.alrovik.partner1.storageutils.AppDatabase;
import com.alrovik.partner1.storageutils.MyPreferences;
import com.alrovik.partner1.utils.Constants;
import com.androidnetworking.AndroidNetworking;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * The Application: sets up networking, the notification channel and the database, and holds what
 * the screens share (preferences, logos, currency, sounds).
 */
public class MyApp extends Application {

    public static final String CHANNEL_ID = "alrovik_partner";
    /**
     * Shared two-decimal money format; for example 3.5 formats as "3.50" and 2 as "2.00".
     */
    public static DecimalFormat df = new DecimalFormat("0.00");
    public static String DEL_TIMEFORMAT = "yyyy-MM-dd";
    /**
     * Six fraction digits and a literal Z in quotes, so the pattern matches the text but does not
     * itself convert the time zone.
     */
    public static String PHP_DATE_TIME_FORMAT_ZULU = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'";
    public static String PHP_TIMEFORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Stays null until onCreate runs, so getInstance is only usable after the Application is
     * created.
     */
    private static MyApp instance;

    private MyPreferences myPreferences;
    private AppDatabase appDatabase;
    /**
     * At most one player per raw resource: startSound creates entries lazily and stopSound removes
     * and releases them.
     */
    private final Map<Integer, MediaPlayer> players = new HashMap<>();

    public String currencySymbol = "£";
    public Bitmap restaurantLogo;
    public Bitmap merchantLogo;
    /**
     * Defaults to true until logoAsPerRoleId has seen a user.
     */
    public boolean orderAlroVikLogo = true;
    /**
     * An empty string means no reader; HomeActivity resets it to "" after a successful disconnect.
     */
    public String lastConnectedReader = "";

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that objects created in the following steps can already call
        // getInstance.
        instance = this;
        myPreferences = new MyPreferences(this);
        // Every AndroidNetworking request from here on goes through this OkHttp client, so
        // NetworkInterceptor sees all API calls.
        AndroidNetworking.initialize(getApplicationContext(),
                new OkHttpClient.Builder().addInterceptor(new NetworkInterceptor()).build());
        // Notification channels only exist from API 26; on older versions the channel id is simply
        // not needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // Room by default rejects queries on the main thread, so callers must reach this database
        // off the UI thread.
        appDatabase = Room.databaseBuilder(this, AppDatabase.class, "alrovik_partner.db").build();
        // This is registered on the application, so it lasts as long as the process rather than
        // any one screen.
        registerReceiver(new CheckConnectivity(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public MyPreferences getMyPreferences() {
        return myPreferences;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    /**
     * Orders of the GoGrubz role print without the app's logo.
     */
    public void logoAsPerRoleId(OnlineUser user) {
        // Example: a role_id equal to the constant gives false, while a null user or any other
        // role gives true.
        orderAlroVikLogo = user == null || user.role_id != Constants.GO_GRUBZ_ROLE_ID;
    }

    private void startSound(int rawId) {
        // Reusing the cached player keeps repeated calls from stacking overlapping copies of the
        // same sound.
        MediaPlayer player = players.get(rawId);
        if (player == null) {
            player = MediaPlayer.create(this, rawId);
            // MediaPlayer.create returns null when the resource can't be prepared; then nothing
            // plays and nothing is cached, so a later call tries again.
            if (player == null) return;
            player.setLooping(true);
            players.put(rawId, player);
        }
        // A looping player that is already sounding is left alone, so a second new order does not
        // restart the sound.
        if (!player.isPlaying()) player.start();
    }

    private void stopSound(int rawId) {
        // Removed before release because a released MediaPlayer can't be reused; the next
        // startSound builds a new one. Stopping an id that never started does nothing.
        MediaPlayer player = players.remove(rawId);
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    public void startOrderSound() {
        startSound(R.raw.notification);
    }

    public void stopOrderSound() {
        stopSound(R.raw.notification);
    }

    public void stopDelayedOrderSound() {
        stopSound(R.raw.delayed_order);
    }

    public void stopNewMessageSound() {
        stopSound(R.raw.new_message);
    }

    private void restart(Activity activity) {
        // NEW_TASK with CLEAR_TASK drops the whole back stack, so Back can't return to a screen of
        // the logged-out session.
        activity.startActivity(new Intent(activity, SplashActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    /**
     * Logs the restaurant side out; SplashActivity then opens whatever login is left.
     */
    public void logout(Activity activity) {
        myPreferences.logout();
        restart(activity);
    }

    /**
     * With restart false the caller clears the merchant session but stays on its current screen.
     */
    public void logoutMerchant(Activity activity, boolean restart) {
        myPreferences.logoutMerchant();
        if (restart) restart(activity);
    }

    public void noInternet(Activity activity) {
        activity.startActivity(new Intent(activity, NoInternetActivity.class));
    }

    /**
     * The iMin printer, when that is the default printer; SplashActivity sets it.
     */
    public IMinPrinterUtils iMinPrinterUtils;

    /**
     * Starts the service that polls the restaurant's counts.
     */
    public void initService() {
        // startService can throw IllegalStateException when the app is in the background on
        // Android 8 and later; it is caught and printed so the caller carries on without the
        // service.
        try {
            startService(new Intent(this, AlrovikPartnerService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The card-reader discovery that is running, so a new one can cancel it first. */
    public com.stripe.stripeterminal.external.callable.Cancelable cancelableDiscovery;
    /**
     * The receipt printers a merchant can choose as the default; the names are the ones the
     * print code tells apart ("imin", the CS30, "ip printer", "kp80", "mobile" = none, else Sunmi).
     */
    public java.util.List<String> getPrinters() {
        // Arrays.asList gives a fixed-size list, so callers can read it but not add or remove
        // names.
        return java.util.Arrays.asList("Sunmi", "iMin", getString(R.string.ubsidi_cs30), "IP Printer", "KP80 Bluetooth", "Mobile");
    }
}
