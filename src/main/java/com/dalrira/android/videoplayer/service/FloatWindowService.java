/*
 * Runs as a foreground service with a minimal notification once it is started, and hands out a
 * binder tied to this service instance. No work is done here beyond entering and leaving the
 * foreground.
 */
package com.dalrira.android.videoplayer.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalrira.android.videoplayer.R;
import com.dalrira.android.videoplayer.utils.LogHelper;

public class FloatWindowService extends Service {
	// Debug
	private static final String TAG = LogHelper.__FILE__();

	/**
	 * Binder returned to bound clients. getService is private, so only code inside
	 * FloatWindowService can reach the instance through it.
	 */
	public class MyBinder extends Binder {
		private Service getService() {
			return FloatWindowService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// A new binder is built for each onBind call, but every one of them points back to this
		// same service.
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
		// From API 26 a foreground notification needs a channel and an icon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel(TAG, getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
		}
		startForeground(1, new NotificationCompat.Builder(this, TAG).setSmallIcon(R.drawable.app_icon).build());
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG,LogHelper.__FUNC__());
		stopForeground(true);
		super.onDestroy();
	}
}
