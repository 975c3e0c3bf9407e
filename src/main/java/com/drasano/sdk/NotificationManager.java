/*
 * Fetches a GCM registration token for the given sender id on a background AsyncTask, because
 * getToken blocks. The token is passed to Unity's "SWNotificationManager" object as
 * "OnReceiveNotificationToken".
 */
package com.drasano.sdk;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.unity3d.player.UnityPlayer;

public class NotificationManager {

    public static void RequestNotification(final String senderId)
    {
        AsyncTask<Void, String, String> asyncTask = new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {

                    InstanceID instanceID = InstanceID.getInstance(UnityPlayer.currentActivity);
                    msg = instanceID.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // If getToken throws, msg keeps its initial value, so Unity still gets the
                // message, carrying an empty string.
                UnityPlayer.UnitySendMessage("SWNotificationManager", "OnReceiveNotificationToken", msg);

                return "";
            }
        };

        asyncTask.execute();
    }
}
