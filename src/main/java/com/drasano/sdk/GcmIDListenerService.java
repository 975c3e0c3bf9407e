package com.drasano.sdk;

import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.unity3d.player.UnityPlayer;

/**
 * Tells Unity the token changed; Unity is expected to request a new one.
 */
public class GcmIDListenerService extends InstanceIDListenerService {


    @Override
    public void onTokenRefresh() {
        Log.d("GcmIDListenerService", "onTokenRefresh");
        // Notify Unity that the Instance ID token was refreshed.
        UnityPlayer.UnitySendMessage("SWNotificationManager", "OnTokenRefresh", "");
    }
}
