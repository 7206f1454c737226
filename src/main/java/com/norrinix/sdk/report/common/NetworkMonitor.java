package com.norrinix.sdk.report.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norrinix.sdk.report.dispatch.EventDispatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands screen and connectivity broadcasts to its listeners on the executor. The network class is
 * -101 on Wi-Fi, the mobile subtype otherwise, -1 without a network.
 */
public class NetworkMonitor extends BroadcastReceiver {
    public interface Listener {
        void onScreenOn(boolean available, int networkClass);

        void onConnectivityChanged(boolean available, int networkClass);

        void onScreenOff();
    }

    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static void register(Context context, Listener listener) {
        if (listeners.isEmpty()) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.getApplicationContext().registerReceiver(new NetworkMonitor(), filter);
        }
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean available = info != null && info.isConnected();
        final int networkClass = info == null ? -1 : info.getType() == ConnectivityManager.TYPE_WIFI ? -101 : info.getSubtype();
        for (final Listener listener : listeners) {
            EventDispatcher.executor.execute(() -> {
                if (Intent.ACTION_SCREEN_ON.equals(action)) listener.onScreenOn(available, networkClass);
                else if (Intent.ACTION_SCREEN_OFF.equals(action)) listener.onScreenOff();
                else listener.onConnectivityChanged(available, networkClass);
            });
        }
    }
}
