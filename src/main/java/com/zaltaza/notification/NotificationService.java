/*
 * A started service that polls LocalPushManager on the main thread. onCreate posts a check that
 * runs at once and then reposts itself every CHECK_INTERVAL, and onDestroy removes it. Each due
 * message becomes a notification that opens the app's launch activity when tapped. A static flag
 * records whether an instance is alive.
 */
package com.zaltaza.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * While it runs, looks at the kept local notifications about once a minute and shows each one that
 * is due.
 */
public class NotificationService extends Service {
    private static final long CHECK_INTERVAL = 60 * 1000;
    private static final String CHANNEL_ID = "local_notif_channel";

    private static boolean sRunning = false;
    private static int sNotificationId = 100;

    /**
     * Bound to the looper of the thread that builds the service, the main thread, so every check
     * runs there.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            showDueMessages();
            mHandler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    public static boolean isRunning(Context context) {
        return sRunning;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sRunning = true;
        // Channels exist only from Android O, and NotificationCompat ignores the channel id on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, " ", NotificationManager.IMPORTANCE_HIGH));
        }
        mHandler.post(mCheck);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, which starts the
        // polling again from onCreate.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removing the callback stops the self-reposting check. Without this, the runnable would
        // go on running against a destroyed service.
        mHandler.removeCallbacks(mCheck);
        sRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void showDueMessages() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        for (LocalPushMessage message : LocalPushManager.getInstance().takeDueMessages(this, System.currentTimeMillis())) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(message.getSmall_icon())
                    .setContentTitle(message.getTitle())
                    .setContentText(message.getContent())
                    .setAutoCancel(true);
            if (message.getRing() == 1) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            // The id keeps counting (100, 101 and so on) across instances in one process, so a new
            // notification doesn't replace an earlier one.
            notificationManager.notify(sNotificationId++, builder.build());
        }
    }
}
