package com.drasano.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The browser binds to this service while a Custom Tab is open, which keeps the app alive.
 */
public class KeepAliveService extends Service {
    /**
     * One binder serves every bind, because only the open binding matters.
     */
    private static final Binder sBinder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return sBinder;
    }
}
