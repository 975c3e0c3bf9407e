/*
 * Wraps the support-library permission calls and two AlertDialogs whose theme and button texts are
 * looked up by name in the app's resources. A caller requests with requestPermissionFragment2,
 * receives the answer in its own onRequestPermissionsResult under the same code, and then can pick
 * one of the dialogs to show.
 */
package com.zaltaza.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * Runtime permission helpers shared by the launcher and the game activity.
 */
public class PermissionUtilsCustom {

    /**
     * Set once the user is sent to the app's settings page, so the launcher checks again when it
     * resumes.
     */
    public static boolean IsDoCheck = false;

    /**
     * True only when every listed permission is granted. It stops at the first one that isn't, and
     * an empty list gives true.
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when any one permission has a rationale to show; an empty list gives false.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static void requestPermissionFragment2(Activity activity, String[] permissions, int permissionCode) {
        ActivityCompat.requestPermissions(activity, permissions, permissionCode);
    }

    /**
     * For a refusal that asking again won't cure: its button opens this app's settings page.
     */
    public static void showMessageDilog(final Activity activity, String title, String message, final String[] permission, final int permissionCode) {
        // Not cancelable, so neither back nor a touch outside can close it; the button is the only
        // way out.
        builder(activity, title, message)
                .setCancelable(false)
                .setPositiveButton(getString(activity, "string_user_permission_dilog_setting"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before leaving, since the activity is paused as soon as the settings
                        // page starts.
                        IsDoCheck = true;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                }).create().show();
    }

    /**
     * Tells the user why the permission is needed and closes, without asking for it.
     */
    public static void showMessageDilogNotRequest(Activity activity, String title, String message, String[] permission, int permissionCode) {
        builder(activity, title, message)
                .setPositiveButton(getString(activity, "string_user_permission_dilog_ok"), null)
                .create().show();
    }

    /**
     * getIdentifier gives 0 when the style isn't found, and the builder then uses the context's
     * default alert dialog theme.
     */
    private static AlertDialog.Builder builder(Activity activity, String title, String message) {
        return new AlertDialog.Builder(activity, activity.getResources().getIdentifier("Theme.AppCompat.Light.Dialog.Alert", "style", activity.getPackageName()))
                .setTitle(title)
                .setMessage(message);
    }

    private static String getString(Activity activity, String name) {
        // The named string must exist in the app's resources; with id 0, getString throws
        // Resources.NotFoundException.
        return activity.getResources().getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }
}
