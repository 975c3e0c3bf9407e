package com.welteren.unity;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zaltaza.plugins.Utils;

/**
 * Bridge between the game and the Android side: keeps the activity for calls that come from the
 * game thread and sends answers to the game object that listens for them.
 */
public class JwsjaUnityPlayerproxyActivity extends UnityPlayerActivity {
    /**
     * Must equal the name of the game object in the scene, or the game never receives the call.
     */
    private static final String UNITY_GAME_OBJECT = "SDKManager";
    private static final String CHANNEL_TYPE_IN_META = "ChannelType";

    protected Activity _mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _mActivity = this;
    }

    public void callUnityFunc(String method, String message) {
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, method, message);
    }

    /**
     * The build's channel number from the meta-data entry ChannelType, 0 when there is none.
     */
    public int getChannelType() {
        // Meta-data 14 reads as "14" and then 14. A value that isn't a whole number makes parseInt
        // throw NumberFormatException.
        return Integer.parseInt(Utils.GetMetaDataString(getPackageManager(), getPackageName(), CHANNEL_TYPE_IN_META, "0"));
    }
}
