/*
 * Stores scheduled local notifications as one JSON array string in private preferences and hands
 * them out once they are due. The game side adds or clears entries, and NotificationService polls
 * takeDueMessages, which removes what it returns, so each stored entry is shown at most once.
 * Every method runs under the one shared instance's lock, so a read-modify-write of the array
 * can't interleave with another in this process.
 */
package com.zaltaza.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the game's local notifications in the app's preferences until NotificationService shows
 * them.
 */
public class LocalPushManager {
    private static final String TAG = "LocalPushManager";
    private static final String PREFS_NAME = "local_push";
    private static final String KEY_MESSAGES = "messages";

    private static LocalPushManager instance;

    public static synchronized LocalPushManager getInstance() {
        if (instance == null) {
            instance = new LocalPushManager();
        }
        return instance;
    }

    /**
     * An entry whose time getTime can't read is logged and dropped here, so the stored array only
     * holds times that parsed when they were added.
     */
    public synchronized void addLocalNotification(Context context, LocalPushMessage message) {
        if (getTime(message) < 0) {
            Log.w(TAG, "refused, time can't be read: " + message.getDate() + " " + message.getHour() + ":" + message.getMin());
            return;
        }
        JSONArray messages = load(context);
        try {
            messages.put(new JSONObject()
                    .put("title", message.getTitle())
                    .put("content", message.getContent())
                    .put("date", message.getDate())
                    .put("hour", message.getHour())
                    .put("min", message.getMin())
                    .put("ring", message.getRing())
                    .put("small_icon", message.getSmall_icon()));
        } catch (JSONException e) {
            Log.w(TAG, "not kept", e);
            return;
        }
        save(context, messages);
    }

    public synchronized void clearLocalNotification(Context context) {
        save(context, new JSONArray());
    }

    /**
     * Drops the kept messages whose time is not after now and returns them.
     */
    synchronized List<LocalPushMessage> takeDueMessages(Context context, long now) {
        JSONArray messages = load(context);
        JSONArray later = new JSONArray();
        List<LocalPushMessage> due = new ArrayList<LocalPushMessage>();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject o = messages.optJSONObject(i);
            LocalPushMessage message = new LocalPushMessage();
            message.setTitle(o.optString("title"));
            message.setContent(o.optString("content"));
            message.setDate(o.optString("date"));
            message.setHour(o.optString("hour"));
            message.setMin(o.optString("min"));
            message.setRing(o.optInt("ring"));
            message.setSmall_icon(o.optInt("small_icon"));
            // A time equal to now counts as due: at 10:05 a message with hour 10 and min 5 is
            // taken. An entry that reads as -1 would also be taken rather than kept.
            if (getTime(message) <= now) {
                due.add(message);
            } else {
                later.put(o);
            }
        }
        // Nothing is written when nothing is due, so the poll each minute doesn't rewrite
        // preferences.
        if (!due.isEmpty()) {
            save(context, later);
        }
        return due;
    }

    /**
     * The message's time in milliseconds, or -1 when it can't be read.
     */
    static long getTime(LocalPushMessage message) {
        // Non-lenient parsing rejects an out-of-range month or day, such as 13 as the month,
        // instead of rolling it over. The date is read as midnight in the device's default time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            int hour = Integer.parseInt(message.getHour());
            int min = Integer.parseInt(message.getMin());
            // A dashed form of ten characters is refused before parsing. Hour must be 0 to 23 and
            // min 0 to 59.
            if (message.getDate() == null || message.getDate().length() != 8 || hour < 0 || hour > 23 || min < 0 || min > 59) {
                return -1;
            }
            // Midnight plus the minutes of the day: hour 10, min 5 adds (10 * 60 + 5) * 60000 =
            // 36,300,000 ms, computed in long.
            return format.parse(message.getDate()).getTime() + (hour * 60L + min) * 60000L;
        } catch (NumberFormatException | ParseException e) {
            return -1;
        }
    }

    private JSONArray load(Context context) {
        try {
            // An empty preference starts as an empty array. Stored text that isn't a JSON array
            // also gives an empty array, which the next save overwrites.
            return new JSONArray(prefs(context).getString(KEY_MESSAGES, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void save(Context context, JSONArray messages) {
        prefs(context).edit().putString(KEY_MESSAGES, messages.toString()).apply();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
