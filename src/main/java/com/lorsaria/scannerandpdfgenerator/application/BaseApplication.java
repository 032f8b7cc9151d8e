/*
 * Runs once per process start and arms a daily, inexact, non-waking alarm that is the only trigger
 * of NotificationReceiver. It also gives other code a connectivity check and the large-icon
 * bitmap. The alarm is the only state, and the system holds it, keyed by the PendingIntent.
 */
package com.lorsaria.scannerandpdfgenerator.application;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.notification.receiver.NotificationReceiver;

/**
 * Application class named in the manifest; schedules the daily notification.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Each start replaces the alarm, so the first trigger moves to about one day after the
        // latest process start.
        scheduleDailyNotification();
    }

    /**
     * Nothing else starts NotificationReceiver, so the alarm set here is its only trigger. Setting
     * it again on every start replaces the same PendingIntent rather than adding another.
     */
    private void scheduleDailyNotification() {
        Intent intent = new Intent(this, NotificationReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setInexactRepeating(AlarmManager.RTC,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False both when there is no active network and when the active one is not yet connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The large icon shown beside the notification's title and message.
     */
    public Bitmap getNotificationData() {
        return BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
    }
}
