package com.dalrira.android.videoplayer.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateManager extends BroadcastReceiver {

    private static final NetworkStateManager sInstance = new NetworkStateManager();

    private Context mContext;
    private volatile boolean mConnected;

    public static NetworkStateManager instance() {
        return sInstance;
    }

    public synchronized void init(Context context) {
        if (mContext != null) {
            return;
        }
        mContext = context.getApplicationContext();
        updateState();
        mContext.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        updateState();
    }

    private void updateState() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        mConnected = info != null && info.isAvailable();
    }
}
