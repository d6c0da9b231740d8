/*
 * Keeps one receiver for connectivity broadcasts, registered on the application context. Every
 * listener added through addListener is fed into that receiver.
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/** Holds the one NetworkChangeReceiver of the app and its listeners. */
public class NetworkChangeManager {
    private static final NetworkChangeManager INSTANCE = new NetworkChangeManager();

    private final NetworkChangeReceiver receiver = new NetworkChangeReceiver();
    private Context registeredOn;

    public static NetworkChangeManager getInstance() {
        return INSTANCE;
    }

    /** Registers the receiver with the application (once) and adds the listener (once). */
    public synchronized void addListener(Context context, NetworkChangeReceiver.Listener listener) {
        // Using the application context keeps the registration from being tied to an activity's
        // lifetime; a context without an application context is used as given.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Registers again only when a different context arrives, so repeated calls with the same
        // app add no duplicate registration.
        if (registeredOn != app) {
            app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registeredOn = app;
        }
        if (!receiver.listeners.contains(listener)) {
            receiver.listeners.add(listener);
        }
    }
}
