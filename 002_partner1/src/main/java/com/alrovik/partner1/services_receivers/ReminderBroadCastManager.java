/*
 * Logs each alarm it receives together with every extra on the intent, and takes no other action.
 */
package com.alrovik.partner1.services_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alrovik.partner1.utils.LogUtils;

public class ReminderBroadCastManager extends BroadcastReceiver {

    public ReminderBroadCastManager() {
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.e("ALARM");

        Bundle extras = intent.getExtras();
        if (extras != null) {
            // For setReminder's alarm the keys are placedTime and targetTime. A null value is
            // logged as the text NULL.
            for (String key : extras.keySet()) {
                LogUtils.w("##ALARM##" ,key + " : " + (extras.get(key) != null ? extras.get(key) : "NULL"));
            }
        }
    }
}
