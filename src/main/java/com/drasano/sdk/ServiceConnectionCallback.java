package com.drasano.sdk;

import android.support.customtabs.CustomTabsClient;

/**
 * Callback for Custom Tabs service connect and disconnect events.
 */
public interface ServiceConnectionCallback {
    /**
     * Called when the service is connected.
     * @param client a CustomTabsClient
     */
    void onServiceConnected(CustomTabsClient client);

    /**
     * Called when the service is disconnected.
     */
    void onServiceDisconnected();
}
