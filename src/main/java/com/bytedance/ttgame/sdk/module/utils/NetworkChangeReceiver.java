/*
 * Registered by NetworkChangeManager. On each connectivity broadcast it asks ConnectivityManager
 * for the active network and passes one boolean to every listener, whatever the previous state
 * was.
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its listeners on every connectivity change whether a network is connected now. */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public interface Listener {
        void isAvailable(boolean available);
    }

    /**
     * Copy-on-write, so listeners added during a broadcast don't disturb the loop in onReceive.
     * The manager adds to this list directly.
     */
    final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service or no active network counts as unavailable, as does a network that is
        // present but not connected.
        boolean available = info != null && info.isConnected();
        for (Listener listener : listeners) {
            listener.isAvailable(available);
        }
    }
}
