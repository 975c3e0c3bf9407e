// Stand-in for the XG push SDK (not served, its service has closed): it logs each call.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class XGPushManager {
    public static void clearLocalNotifications(Context context) {
        Log.i("XGPushManager", "clearLocalNotifications");
    }

    public static void setTag(Context context, String tag) {
        Log.i("XGPushManager", "setTag " + tag);
    }

    public static void onActivityStarted(Activity activity) {
        Log.i("XGPushManager", "onActivityStarted");
    }

    public static void onActivityStoped(Activity activity) {
        Log.i("XGPushManager", "onActivityStoped");
    }
}
