/*
 * Shows the app's notification now, or defers it until the network returns. With a network
 * available, it builds the same channel id, intent, title and message as ConnectionReceiver and
 * posts them via AppUtils, then releases any pending ConnectionReceiver. Without a network, it
 * registers a ConnectionReceiver on the application context. That receiver posts the notification
 * and unregisters itself once connectivity comes back.
 */
package com.lorsaria.scannerandpdfgenerator.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.application.BaseApplication;
import com.lorsaria.scannerandpdfgenerator.utils.AppUtils;

public class NotificationReceiver extends BroadcastReceiver {
    String channelId = null;
    /**
     * Null means this instance has no deferred receiver registered, which keeps a second offline
     * broadcast from registering another one.
     */
    public ConnectionReceiver connectionReceiver;

    @Override
    public void onReceive(Context context, Intent intent) {

        BaseApplication baseApplication = (BaseApplication) context.getApplicationContext();

        if (baseApplication.isNetworkAvailable()) {
            channelId = context.getPackageName().concat("ANDROID");

            Intent notificationIntent = AppUtils.getNotificationIntent(context);

            String title = context.getResources().getString(R.string.app_name);
            String message = context.getResources().getString(R.string.notification_description);

            AppUtils.showNotification(context, channelId, baseApplication.getNotificationData(),
                    title, message, notificationIntent);

            // A pending ConnectionReceiver would post the notification a second time, so it is
            // released and the field cleared once the notification has been shown here.
            if (connectionReceiver != null) {
                context.unregisterReceiver(connectionReceiver);
                connectionReceiver = null;
            }

        } else {

            if (connectionReceiver == null) {
                connectionReceiver = new ConnectionReceiver();
                IntentFilter intentFilter = new IntentFilter();
                // Listening for both connectivity changes and Wi-Fi state changes lets either kind
                // of event wake the deferred receiver.
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                // Receivers cannot be registered from a broadcast receiver's own context, so the
                // application context is used.
                context.getApplicationContext().registerReceiver(connectionReceiver, intentFilter);
            }
        }
    }
}
