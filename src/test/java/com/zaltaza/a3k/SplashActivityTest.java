/*
 * Drives SplashActivity under Robolectric through each outcome for the phone-state and storage
 * permissions: already granted, a first request, a refusal with a rationale and a refusal without
 * one. Dialog buttons are clicked on the latest shown dialog, and permission results are fed
 * straight into onRequestPermissionsResult with request code 200. Started activities are read from
 * the activity shadow's queue of started intents, so each check consumes what it reads.
 */
package com.zaltaza.a3k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.zaltaza.notification.NotificationService;
import com.zaltaza.plugins.PermissionUtilsCustom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * These are the permissions the splash is expected to request, two in each request; DENIED
     * holds one result for each entry.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resets this static flag before every test, so a value set elsewhere cannot carry over
        // into the next test.
        PermissionUtilsCustom.IsDoCheck = false;
    }

    /**
     * Throws a ClassCastException if the last shown dialog is not a support-library AlertDialog.
     */
    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void clickLatestDialog(int which) {
        latestDialog().getButton(which).performClick();
        // Runs the work that the click posted to the main looper, so permission requests or
        // started activities are visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertOpensMainActivity(SplashActivity splash) {
        // Removes the intent from the queue, so a second call would see the next started activity
        // or null.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void grantedStartOpensMainActivityWhichStartsNotificationService() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Peeks without removing, which leaves the intent for assertOpensMainActivity and keeps a
        // copy to launch MainActivity with.
        Intent next = shadowOf(splash).peekNextStartedActivity();
        assertOpensMainActivity(splash);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(NotificationService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void firstStartAsksForBothAndGrantingOpensMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(shadowOf(latestDialog()).isCancelable());
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(200, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertEquals(2, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);

        shadowOf(app).grantPermissions(PERMISSIONS);
        // The shadow grant comes first so that the app's permission state agrees with the GRANTED
        // results passed in.
        splash.onRequestPermissionsResult(200, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertOpensMainActivity(splash);
    }

    @Test
    public void refusalGivesRetryOrSettingsAndReturningGrantedOpensMainActivity() {
        PackageManager pm = app.getPackageManager();
        // With a rationale to show, the refusal dialog's positive button is expected to ask again
        // rather than open settings.
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        SplashActivity retried = Robolectric.buildActivity(SplashActivity.class).setup().get();
        retried.onRequestPermissionsResult(200, PERMISSIONS, DENIED);
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(200, shadowOf(retried).getLastRequestedPermission().requestCode);

        // Without a rationale, the positive button must instead open this app's details page in
        // the system settings.
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        splash.onRequestPermissionsResult(200, PERMISSIONS, DENIED);
        assertFalse(shadowOf(latestDialog()).isCancelable());
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Pausing and resuming stands for coming back from settings; with the permissions still
        // denied, the splash is expected to request again and stay open.
        controller.pause().resume();
        assertEquals(200, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertFalse(splash.isFinishing());
        // Drops anything started so far, so the final check sees only what the second resume
        // starts.
        shadowOf(splash).clearNextStartedActivities();
        shadowOf(app).grantPermissions(PERMISSIONS);
        controller.pause().resume();
        assertOpensMainActivity(splash);
    }
}
