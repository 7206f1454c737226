/*
 * Shows and updates one silent, ongoing progress notification for an update download. A caller
 * builds it once with initBuilder, then pushes percentages through updateProgress, and removes it
 * with cancel. On Android 8.0 and later, initBuilder first registers a channel with no sound or
 * vibration. All three methods use the notification id given to the constructor, so each instance
 * posts into a single slot.
 */
package com.android.core.update.base;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.android.core.update.lib.R;

public class DownloadNotifier {
    private static final String TAG = "DownloadNotification";
    private NotificationCompat.Builder builder;
    private Context context;
    private int notificationId;

    public DownloadNotifier(Context context, int notificationId) {
        this.context = context;
        this.notificationId = notificationId;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        channel.setSound(null, null);
        channel.setVibrationPattern(new long[]{0});
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Runs once per instance, and later calls keep the first builder. The title is the downloading
     * text joined directly to the app label, with no separator between them.
     */
    public void initBuilder() {
        if (builder == null) {
            String content = context.getString(R.string.update_downloading);
            String ctitle = content + context.getApplicationInfo().loadLabel(context.getPackageManager());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Logger.debug(TAG, "createNotificationChannel 26");
                // The builder below uses the same channel id, so the two strings must stay equal.
                createChannel("update_lib_chanel_10011", context.getString(R.string.update_lable), NotificationManager.IMPORTANCE_DEFAULT);
            }
            builder = new NotificationCompat.Builder(context, "update_lib_chanel_10011");
            // The notification is ongoing and not auto-cancelled, so the user cannot swipe it away
            // and only cancel removes it.
            builder.setOngoing(true)
                    .setAutoCancel(false)
                    .setSound(null)
                    .setVibrate(new long[]{0})
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setTicker(ctitle)
                    .setContentTitle(ctitle);
        }
    }


    /**
     * Does nothing until initBuilder has run. Progress is measured against a maximum of 100, so 45
     * draws the bar 45 percent full. Each call reposts under the same id and replaces the previous
     * notification.
     */
    public void updateProgress(int progress) {
        if (builder != null) {
            builder.setProgress(100, progress, false);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = builder.build();
            nm.notify(notificationId, notification);
        }
    }

    public void cancel() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notificationId);
    }
}
