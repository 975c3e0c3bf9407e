package com.drasano.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a browser that offers Custom Tabs and asks it to keep the app alive while a tab is open.
 */
public class CustomTabsHelper {
    static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";
    private static final String EXTRA_CUSTOM_TABS_KEEP_ALIVE = "android.support.customtabs.extra.KEEP_ALIVE";

    /**
     * The package of an installed browser that handles http links and offers the Custom Tabs
     * service, the default browser first, or null when there is none.
     */
    public static String getPackageNameToUse(Context context) {
        PackageManager pm = context.getPackageManager();
        // Any http address works as a probe here; it only selects the apps that open web links.
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo defaultHandler = pm.resolveActivity(activityIntent, 0);
        // Null when nothing handles http links; contains(null) is then false and the first match
        // is used.
        String defaultPackage = defaultHandler == null ? null : defaultHandler.activityInfo.packageName;

        List<String> packages = new ArrayList<String>();
        for (ResolveInfo info : pm.queryIntentActivities(activityIntent, 0)) {
            // A browser counts only if its own package also answers the Custom Tabs service
            // action.
            Intent serviceIntent = new Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                packages.add(info.activityInfo.packageName);
            }
        }
        // The default browser wins only when it offers the service; otherwise the first match in
        // query order is returned.
        if (packages.contains(defaultPackage)) {
            return defaultPackage;
        }
        return packages.isEmpty() ? null : packages.get(0);
    }

    /**
     * The explicit intent names this app's KeepAliveService, which the browser binds to while the
     * tab is open.
     */
    public static void addKeepAliveExtra(Context context, Intent intent) {
        Intent keepAliveIntent = new Intent().setClassName(context.getPackageName(), KeepAliveService.class.getName());
        intent.putExtra(EXTRA_CUSTOM_TABS_KEEP_ALIVE, keepAliveIntent);
    }
}
