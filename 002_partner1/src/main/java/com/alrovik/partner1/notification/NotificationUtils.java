package com.alrovik.partner1.notification;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * System notifications on MyApp's channel, the notification sound, and whether the app is in the
 * background.
 */
public class NotificationUtils {

    /** Each notification's id, also its tap's request code, so that no push rewrites another's tap. */
    private static final AtomicInteger NEXT_ID = new AtomicInteger((int) (System.currentTimeMillis() / 1000));

    private final Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    /**
     * True unless one of the app's processes is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list counts as background, so notifications still show.
        if (activityManager.getRunningAppProcesses() == null) return true;
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            // Only foreground importance counts; a visible but unfocused app is treated as
            // background.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.pkgList != null) {
                for (String pkg : process.pkgList) {
                    // pkgList may hold several packages; only this app's own package matters.
                    if (pkg.equals(context.getPackageName())) return false;
                }
            }
        }
        return true;
    }

    public void playNotificationSound() {
        // Plays the bundled raw sound; a null ringtone is skipped without error.
        Ringtone ringtone = RingtoneManager.getRingtone(context,
                Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification));
        if (ringtone != null) ringtone.play();
    }

    /**
     * Shows the message; a tap opens the given intent. The time stamp is "yyyy-MM-dd HH:mm:ss"
     * (now when it can't be read).
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        long when = System.currentTimeMillis();
        try {
            // Locale.US keeps the digits readable whatever the device locale is.
            Date date = new SimpleDateFormat(MyApp.PHP_TIMEFORMAT, Locale.US).parse(timeStamp);
            if (date != null) when = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh id per message keeps earlier notifications instead of replacing them.
        int id = NEXT_ID.getAndIncrement();
        // FLAG_IMMUTABLE is required on newer Android; FLAG_UPDATE_CURRENT refreshes extras if a
        // request code ever repeats.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // MyApp.CHANNEL_ID must already be created, or newer Android drops the notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, MyApp.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_outline_notifications_active_24)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setWhen(when)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with the same id as the request code ties this tap to this notification only.
        manager.notify(id, builder.build());
    }
}
