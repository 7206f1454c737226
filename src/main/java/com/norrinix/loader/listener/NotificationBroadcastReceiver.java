/*
 * Receives a broadcast, cancels notification 3 and, for the notification_clicked action, hands
 * ApkInstaller the file named by the destFileName extra inside the destFileDir extra.
 */
package com.norrinix.loader.listener;

import app.util.ApkInstaller;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrinix.common.utils.Logger;

import java.io.File;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
	private String TAG = "NotificationBroadcastReceiver";

	/**
	 * Extra keys that onReceive reads to find the downloaded file.
	 */
	public static String DEST_FILE_DIR = "destFileDir";
	public static String DEST_FILE_NAME = "destFileName";

	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.log(TAG, "onReceive");
		String action = intent.getAction();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelled for every action, before the action is checked.
		notificationManager.cancel(3);
		// getAction can return null, so the null check comes first; any other action only cancels
		// the notification.
		if (action != null && action.equals("notification_clicked")) {
			// 安装下载的程序
			String dir = intent.getStringExtra(DEST_FILE_DIR);
			String fileName = intent.getStringExtra(DEST_FILE_NAME);

			File file = new File(dir);
			ApkInstaller.install(context, new File(file, fileName));
		}
	}
}
