/*
 * Receives an incoming link, starts the app's launcher activity, closes any open
 * CustomTabsActivity page and finishes itself at once. stopActivity runs in onStart, and the link
 * goes out in onDestroy. So Unity gets OnWebViewFinished, if it was not sent yet, before
 * "OnHandleWebview", which carries the link's full URI string.
 */
package com.drasano.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class DeepLinkingActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    protected void onStart() {
        super.onStart();

        Intent mainActivityIntent = new Intent();
        String packageName = getApplicationContext().getPackageName();
        String activityClassName = getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName).getComponent().getClassName();
        Log.d("SWDeepLinkingActivity", "activityClassName: " + activityClassName);
        mainActivityIntent.setComponent(new ComponentName(packageName, activityClassName));
        startActivity(mainActivityIntent);

        CustomTabsActivity.stopActivity();
        finish();

    }
    @Override
    protected void onDestroy() {
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null)
        {
            UnityPlayer.UnitySendMessage("SWAccessManager", "OnHandleWebview", intent.getData().toString());
        }

        super.onDestroy();
    }
}
