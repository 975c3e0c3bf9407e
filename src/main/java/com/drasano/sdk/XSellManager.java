package com.drasano.sdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

public class XSellManager {

    /**
     * setCancelable(false) turns off the default Back handling, so this dismiss is what closes the
     * dialog; returning false leaves the event unconsumed.
     */
    private static DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
            }
            return false;
        }
    };

    public static void showXSellDialogPopup(String title, String message, final String url, final String deeplink){


        AlertDialog.Builder dialogPopupBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(UnityPlayer.currentActivity, GetTheme()));
        dialogPopupBuilder.setTitle(title);
        dialogPopupBuilder.setMessage(message);
        // These English defaults stay if reading the platform's ok and cancel strings throws.
        String okString = "OK";
        String cancelString = "Cancel";

        try {
            okString = UnityPlayer.currentActivity.getResources().getString(android.R.string.ok);
            cancelString = UnityPlayer.currentActivity.getResources().getString(android.R.string.cancel);

        }
        catch (Exception e) {

        }



        dialogPopupBuilder.setPositiveButton(okString, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (deeplink != null && deeplink.length() != 0) {

                    PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
                    // The deeplink is first treated as a package name; a non-null launch intent
                    // means that app is installed, and it is started.
                    Intent packageIntent = pm.getLaunchIntentForPackage(deeplink);
                    if(packageIntent != null) {

                        UnityPlayer.currentActivity.startActivity(packageIntent);
                        return;
                    }
                    else
                    {
                        try {
                            // Otherwise the deeplink is tried as a URI. If starting it throws, for
                            // example when no app matches, control falls through to the url.
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
                            if (urlIntent != null) {
                                UnityPlayer.currentActivity.startActivity(urlIntent);
                                return;
                            }
                        }catch(Exception e) {
                            // do nothing
                        }
                    }

                }



                // Fall back to opening the url.

                if (url != null && url.length() != 0) {

                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                url.matches("^\\w+?://.*") ? Uri.parse(url) : Uri.parse("http://" + url));
                        UnityPlayer.currentActivity.startActivity(i);
                    }
                    catch (Exception e) {

                    }
                }

            }
        });

        dialogPopupBuilder.setNegativeButton(cancelString, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialogPopupBuilder.setOnKeyListener(KeyListener);
        dialogPopupBuilder.setCancelable(false);

        dialogPopupBuilder.show();

    }

    @SuppressLint("InlinedApi")
    private static int GetTheme() {
        int theme;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            theme = android.R.style.Theme_Material_Light_Dialog;
        }
        else {
            theme = android.R.style.Theme_Holo_Dialog;
        }

        return theme;
    }

}
