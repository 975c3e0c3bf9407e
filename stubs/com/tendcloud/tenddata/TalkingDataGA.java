// Stand-in for TalkingData's game analytics SDK (not served): it logs what would be reported.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TalkingDataGA {
    public static void init(Context context, String appId, String channel) {
        Log.i("TalkingDataGA", "init " + appId + " " + channel);
    }

    public static void onEvent(String eventId) {
        Log.i("TalkingDataGA", "onEvent " + eventId);
    }
}
