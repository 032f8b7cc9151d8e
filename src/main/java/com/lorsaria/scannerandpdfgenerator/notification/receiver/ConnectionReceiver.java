/*
 * Posts the app's notification once the network is back. When a broadcast arrives it asks the
 * BaseApplication whether a network is available. If so, it shows the notification through
 * AppUtils using the application's notification data, then unregisters itself. If not, it does
 * nothing and stays registered for the next broadcast.
 */
package com.lorsaria.scannerandpdfgenerator.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.application.BaseApplication;
import com.lorsaria.scannerandpdfgenerator.utils.AppUtils;

public class ConnectionReceiver extends BroadcastReceiver {
    String channelId = null;

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        // The application object must be a BaseApplication, or this cast throws
        // ClassCastException.
        BaseApplication baseApplication = (BaseApplication) context.getApplicationContext();
        if (baseApplication.isNetworkAvailable()) {
            // For a package name p, the channel id is p followed directly by ANDROID, with no
            // separator.
            channelId = context.getPackageName().concat("ANDROID");

            Intent notificationIntent = AppUtils.getNotificationIntent(context);

            String title = context.getResources().getString(R.string.app_name);
            String message = context.getResources().getString(R.string.notification_description);

            AppUtils.showNotification(context, channelId, baseApplication.getNotificationData(),
                    title, message, notificationIntent);

            // Unregistering after the first successful post keeps later connectivity broadcasts
            // from showing the same notification again.
            context.getApplicationContext().unregisterReceiver(this);

        }
    }
}
