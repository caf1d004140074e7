/*
 * Restarts AlrovikPartnerService whenever it receives a broadcast, which the service's onDestroy
 * sends explicitly. Any failure to start the service is printed and dropped.
 */
package com.alrovik.partner1.services_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alrovik.partner1.utils.LogUtils;

public class ServiceStopReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.e("ServiceStopReceiver","Service Stops! Oooooooooooooppppssssss!!!!");
        try {
            context.startService(new Intent(context, AlrovikPartnerService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
