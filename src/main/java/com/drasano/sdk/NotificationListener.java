/*
 * Turns each incoming GCM message into a system notification; tapping it opens the app's launcher
 * activity. The title comes from the first non-null of several keys, falling back to the app
 * label, and the body comes from a similar chain of keys. Every notification is posted with the
 * same id, so a new one replaces the one before. On Android O and later all notifications share
 * one channel, which is created once per process and kept in a static field.
 */
package com.drasano.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

public class NotificationListener extends GcmListenerService {
    //We need this notification channel variable to be used for each notif
    //otherwise, multiple notifications will go through multiple notification channels
    public static NotificationChannel notificationChannel = null;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.d("onMessageReceived", "data: " + data.toString());

        ApplicationInfo applicationInfo = getApplicationInfo();

        // The nested "notification" bundle may be missing; the lookups below read it only when it
        // is present.
        Bundle notification = data.getBundle("notification");
        // Example: if only "gcm.notification.title" is set, to "Sale", this lookup yields null,
        // the next one gives "Sale", and the rest are skipped.
        CharSequence title = data.getString("title");
        if (title == null) {
            title = data.getString("gcm.notification.title");
        }
        if (title == null) {
            title = data.getString("notification.title");
        }
        if (title == null && notification != null) {
            title = notification.getString("title");
        }
        // The application label is the last resort, so the title is never null.
        if (title == null) {
            title = getPackageManager().getApplicationLabel(applicationInfo);
        }

        String message = data.getString("message");
        // Unlike the title, the body has no final default and can stay null.
        if (message == null) {
            message = data.getString("gcm.notification.body");
        }
        if (message == null && notification != null) {
            message = notification.getString("body");
        }
        Log.i("title", "" + title);
        Log.i("message", "" + message);


        android.app.NotificationManager notificationManager = (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(applicationInfo.icon)
                .setContentTitle(title)
                .setContentText(message);
        Log.i("Build.VERSION.SDK_INT", "" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if (notificationChannel == null)
            {
                // This id must match the one passed to setChannelId below.
                notificationChannel = new NotificationChannel("swsdk_notif_channel", " ", android.app.NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            mBuilder.setChannelId("swsdk_notif_channel");
        }

        // Build intent for notification content
        Intent mainActivityIntent = new Intent();
        String packageName = getApplicationContext().getPackageName();
        String activityClassName = getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName).getComponent().getClassName();
        mainActivityIntent.setComponent(new ComponentName(packageName, activityClassName));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it each
        // time.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);




        // The fixed id 1 replaces any earlier notification posted here.
        notificationManager.notify(1, mBuilder.build());


    }
}
