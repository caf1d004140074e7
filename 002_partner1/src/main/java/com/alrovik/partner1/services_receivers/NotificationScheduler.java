/*
 * Sets and cancels a single exact alarm that wakes the device and delivers a broadcast to
 * ReminderBroadCastManager, enabling or disabling that receiver component to match. Both methods
 * use request code 100 and an explicit intent for the receiver class, so calling cancelReminder
 * with ReminderBroadCastManager.class matches the PendingIntent that setReminder created.
 */
package com.alrovik.partner1.services_receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.utils.LogUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class NotificationScheduler {
    public static final int DAILY_REMINDER_REQUEST_CODE = 100;
    public static final String TAG = "NotificationScheduler";


    public static void setReminder(Context context, int month,int date ,int hour, int mins) {

        Calendar calendar = new GregorianCalendar();
        long currentTime = System.currentTimeMillis();
        calendar.setTimeInMillis(currentTime);

        ComponentName receiver = new ComponentName(context, ReminderBroadCastManager.class);
        PackageManager pm = context.getPackageManager();
        // The reminder receiver is turned on, so the alarm reaches it (cancelReminder turns it off).
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        // futureDate starts at now. It keeps the current year, sets the 0-based month, adds date
        // as a day offset rather than setting the day, sets the hour and minute, and copies the
        // current second and millisecond. Example: now is 10 March 14:05:20 and the call passes
        // month 2, date 1, hour 9, mins 30, which gives 11 March 09:30:20.
        Calendar futureDate = new GregorianCalendar();
        futureDate.set(Calendar.YEAR,calendar.get(Calendar.YEAR));
        futureDate.set(Calendar.MONTH,month);
        futureDate.add(Calendar.DATE,date);
        futureDate.set(Calendar.HOUR_OF_DAY,hour);
        futureDate.set(Calendar.MINUTE,mins);
        futureDate.set(Calendar.SECOND,calendar.get(Calendar.SECOND));
        futureDate.set(Calendar.MILLISECOND,calendar.get(Calendar.MILLISECOND));

        Intent alarmIntent = new Intent(context, ReminderBroadCastManager.class);
        alarmIntent.putExtra("placedTime",CommonFunctions.getCurrentTimeFormatted("dd-MM-yyyy hh:mm:ss a"));
        alarmIntent.putExtra("targetTime", CommonFunctions.formatMiliToDesireFormat(futureDate.getTimeInMillis(), "dd-MM-yyyy hh:mm:ss a"));
        // FLAG_UPDATE_CURRENT with the fixed request code reuses one PendingIntent. A later
        // setReminder therefore replaces the extras, and AlarmManager replaces the earlier alarm
        // instead of adding a second one.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts wall-clock time and wakes the device. setExactAndAllowWhileIdle also
        // fires during Doze, and a time already in the past fires right away.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, futureDate.getTimeInMillis(), broadcast);

        LogUtils.e("Future Time:: ",CommonFunctions.formatMiliToDesireFormat(futureDate.getTimeInMillis(), "dd-MM-yyyy hh:mm:ss a"));

    }


    public static void cancelReminder(Context context, Class<?> cls) {
        // Disable a receiver
        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        Intent intent1 = new Intent(context, cls);
        // Intent matching ignores extras, so this intent without placedTime or targetTime still
        // finds the PendingIntent set earlier. Cancelling both the alarm and the PendingIntent
        // leaves nothing pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }
}
