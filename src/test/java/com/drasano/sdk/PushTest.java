/*
 * Robolectric tests for the push side: a token request answers the game, a received GCM message
 * becomes a notification, and a token refresh tells the game. Messages to the game are read
 * through WebPagesTest.sentToGame.
 */
package com.drasano.sdk;

import static com.drasano.sdk.WebPagesTest.sentToGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.zaltaza.a3k.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final android.app.NotificationManager notificationManager = (android.app.NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void tokenRequestAnswersTheGameWithTokenOrEmpty() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs AsyncTask work inline on the calling thread, so both answers exist before the
        // asserts read them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        NotificationManager.RequestNotification("1234567");
        NotificationManager.RequestNotification("");
        List<String> sent = sentToGame();
        // Some non-empty text comes before the given id, and an empty id gets an empty answer.
        assertTrue(sent.get(0).matches("SWNotificationManager\\.OnReceiveNotificationToken: .+1234567"));
        assertEquals("SWNotificationManager.OnReceiveNotificationToken: ", sent.get(1));
    }

    /**
     * Each call expects exactly one posted notification with id 1, even after earlier calls in the
     * same test. So every message is posted under id 1, and the newer one replaces the older.
     */
    private Notification receive(Bundle data) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data);
        Robolectric.buildService(NotificationListener.class, intent).create().startCommand(0, 1);
        assertEquals(1, shadowOf(notificationManager).size());
        return shadowOf(notificationManager).getNotification(1);
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void pushMessageShowsAsNotificationOneWithTheTitleItCarries() throws Exception {
        // Plain title and message keys; a tap opens SplashActivity, and the notification uses the
        // asserted channel.
        Bundle data = new Bundle();
        data.putString("title", "Gift");
        data.putString("message", "Come back for gems");
        Notification shown = receive(data);
        assertEquals("Gift", title(shown));
        assertEquals("Come back for gems", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("swsdk_notif_channel", shown.getChannelId());
        assertEquals(SplashActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // Keys in the gcm.notification form are read as well.
        data = new Bundle();
        data.putString("gcm.notification.title", "Event");
        data.putString("gcm.notification.body", "Starts now");
        shown = receive(data);
        assertEquals("Event", title(shown));
        assertEquals("Starts now", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // A title inside a nested notification bundle is found too.
        Bundle nested = new Bundle();
        nested.putString("title", "Nested");
        data = new Bundle();
        data.putBundle("notification", nested);
        assertEquals("Nested", title(receive(data)));

        // With no data at all a notification still shows, under a fixed default title.
        assertEquals("Gokumuso", title(receive(new Bundle())));
    }

    @Test
    public void tokenRefreshTellsTheGame() {
        // Started with the InstanceID action, the refresh reaches the game with an empty message.
        Intent intent = new Intent("com.google.android.gms.iid.InstanceID");
        Robolectric.buildService(GcmIDListenerService.class, intent).create().startCommand(0, 1);
        assertEquals("SWNotificationManager.OnTokenRefresh: ", sentToGame().get(0));
    }
}
