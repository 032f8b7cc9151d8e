/*
 * Tests the daily reminder, whose alarm is already scheduled before the test body runs. When the
 * alarm fires while online, NotificationReceiver posts one notification with the app name, the
 * description text and a tap intent for MainActivity. When offline, it posts nothing and registers
 * a ConnectionReceiver for CONNECTIVITY_ACTION; once the network returns and that broadcast
 * arrives, the notification is posted and the receiver unregisters itself. setOnline changes what
 * ConnectivityManager reports, and notifications() and connectionReceivers() read the shadows to
 * check each state.
 */
package com.lorsaria.scannerandpdfgenerator;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lorsaria.scannerandpdfgenerator.activities.MainActivity;
import com.lorsaria.scannerandpdfgenerator.notification.receiver.ConnectionReceiver;
import com.lorsaria.scannerandpdfgenerator.notification.receiver.NotificationReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void dailyAlarmWhileOnlinePostsNotificationOpeningMain() throws Exception {
        // Online before the alarm fires, so the receiver posts at once instead of waiting.
        setOnline(true);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm repeats once a day and targets NotificationReceiver explicitly.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(NotificationReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // send() fires the PendingIntent as the system would; the idle then delivers the broadcast
        // on the main looper.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_description), n.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void offlineWaitsForConnectivityThenUnregisters() {
        setOnline(false);
        // onReceive is called directly with an explicit intent, skipping the alarm, to test the
        // offline branch alone.
        new NotificationReceiver().onReceive(app, new Intent(app, NotificationReceiver.class));
        assertEquals(0, notifications().size());
        // Offline: nothing is posted and exactly one receiver waits for connectivity.
        assertEquals(1, connectionReceivers());
        setOnline(true);
        // The broadcast reaches the dynamically registered receiver; the idle delivers it, after
        // which the notification is posted and the receiver removed.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications().size());
        assertEquals(0, connectionReceivers());
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline state; online is a connected, available Wi-Fi
        // network with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private int connectionReceivers() {
        // Counts only receivers that can still fire on a connectivity change, so 1 means waiting
        // and 0 means unregistered.
        int count = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // the manifest's ConnectionReceiver entry has no filter: count only the one waiting for the network
            if (w.getBroadcastReceiver() instanceof ConnectionReceiver && w.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                count++;
            }
        }
        return count;
    }
}
