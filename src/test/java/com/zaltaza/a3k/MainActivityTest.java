/*
 * Robolectric tests of MainActivity's calls from the game: the chat microphone permission and its
 * refusal dialogs, the delayed splash video, and the local notifications that NotificationService
 * shows. setUp fixes the clock at 10:00 local time and starts the service. The tests then move
 * time forward by idling the main looper, which runs the service's minute checks.
 */
package com.zaltaza.a3k;

import static com.zaltaza.a3k.SplashActivityTest.clickLatestDialog;
import static com.zaltaza.a3k.SplashActivityTest.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.zaltaza.notification.NotificationService;
import com.zaltaza.plugins.VideoLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.List;

// The service reads the clock through System.currentTimeMillis, which Robolectric moves only in
// instrumented packages.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zaltaza.notification")
public class MainActivityTest {
    private static final String[] RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO};

    private MainActivity main;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        // Month 0 is January in GregorianCalendar. The time is local, which matches how
        // LocalPushManager.getTime reads dates.
        SystemClock.setCurrentTimeMillis(new GregorianCalendar(2027, 0, 15, 10, 0).getTimeInMillis());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        notificationManager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Its onCreate posts the first check to the main looper, so checks follow at each whole
        // minute from here.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
    }

    private void runServiceFor(Duration duration) {
        // Idling for a duration advances the clock and runs every check that falls due along the
        // way.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void chatPermissionIsCheckedRequestedAndRefusalsAnswered() {
        assertFalse(main.OnCheckChatPermission());
        // The positive button of the first dialog asks the system for RECORD_AUDIO.
        main.RequestChatPermission();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(RECORD_AUDIO[0], shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO[0], true);
        // A refusal that can still be explained gets a dialog with a Not now button.
        main.onRequestPermissionsResult(200, RECORD_AUDIO, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Not now", latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO[0], false);
        shadowOf(main).clearNextStartedActivities();
        // A refusal with no rationale gets a dialog whose positive button only dismisses it and
        // starts no activity.
        main.onRequestPermissionsResult(200, RECORD_AUDIO, new int[]{PackageManager.PERMISSION_DENIED});
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(latestDialog()).hasBeenDismissed());
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(main.getApplication()).grantPermissions(RECORD_AUDIO);
        assertTrue(main.OnCheckChatPermission());
    }

    @Test
    public void playVideoOpensVideoLayerOnceAfterTheChannelsWait() {
        Bundle metaData = new Bundle();
        metaData.putInt("ChannelType", 14);
        // An int value, as a numeric manifest entry would be; Utils.GetMetaDataString turns it
        // into the text that getChannelType parses.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).applicationInfo.metaData = metaData;

        main.PlayVideo();
        // With this channel the video waits 2000 ms: nothing has started at 1999 ms, and
        // VideoLayer starts at 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(VideoLayer.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A second call starts nothing, even three seconds later.
        main.PlayVideo();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void dueLocalNotificationShowsAndLaterOneWaitsForItsTime() {
        main.AddLocalNotification("Due", "Energy is full", "20270115", "10", "0", 0);
        main.AddLocalNotification("Later", "Boss is back", "20270115", "10", "5", 0);
        // The check within the first minute shows the 10:00 message, since a time equal to now is
        // due; the 10:05 one stays stored.
        runServiceFor(Duration.ofMinutes(1));
        List<Notification> shown = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Due", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Energy is full", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Five more minutes reach 10:06, so the check at 10:05 shows it as the second
        // notification.
        runServiceFor(Duration.ofMinutes(5));
        shown = shadowOf(notificationManager).getAllNotifications();
        assertEquals(2, shown.size());
        assertEquals("Later", shown.get(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void unreadableTimeIsRefusedAndClearDropsWhatIsKept() {
        // The dashed date has ten characters, so it is refused with a log line before being
        // stored.
        main.AddLocalNotification("Bad", "never", "2027-01-15", "10", "0", 0);
        runServiceFor(Duration.ofMinutes(1));
        assertTrue(ShadowLog.getLogsForTag("LocalPushManager").get(0).msg.startsWith("refused"));

        main.AddLocalNotification("Later", "Boss is back", "20270115", "10", "5", 0);
        // Clearing empties the stored array, so ten minutes of checks show nothing.
        main.ClearAllLocalNotification();
        runServiceFor(Duration.ofMinutes(10));
        assertEquals(0, shadowOf(notificationManager).getAllNotifications().size());
    }
}
