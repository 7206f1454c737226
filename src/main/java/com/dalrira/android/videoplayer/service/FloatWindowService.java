package com.dalrira.android.videoplayer.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.dalrira.android.videoplayer.utils.LogHelper;

public class FloatWindowService extends Service {
	// Debug
	private static final String TAG = LogHelper.__FILE__();

	/**
	 * getService is private, so only code in this file can reach the service through the binder.
	 */
	public class MyBinder extends Binder {
		private Service getService() {
			return FloatWindowService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}

	@Override
	public void onCreate() {
		Log.d(TAG,LogHelper.__FUNC__());
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Startup puts the service in the foreground under notification id 1. onDestroy drops that
		// state and removes the notification.
		startForeground(1, new Notification(0, null,
				System.currentTimeMillis()));
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG,LogHelper.__FUNC__());
		stopForeground(true);
		super.onDestroy();
	}
}
