package com.zaltaza.plugins;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class Utils {

    /**
     * The application's meta-data value under key as a string (aapt stores a number as a number),
     * or defValue when there is none.
     */
    public static String GetMetaDataString(PackageManager packageManager, String packageName, String key, String defValue) {
        try {
            // Without GET_META_DATA, metaData stays null.
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // An integer entry such as 14 comes back as "14".
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("jiwushuang", "no package " + packageName);
        }
        // Also reached when the key is absent or metaData is null.
        return defValue;
    }
}
