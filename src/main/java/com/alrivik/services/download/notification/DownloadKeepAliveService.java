package com.alrivik.services.download.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bririlin.browser.R;
import com.alrivik.MainActivity;
import com.alrivik.ui.resource.ResourceUtil;

import app.notification2.NotificationConfig;

/**
 * Foreground service that keeps the process alive while downloads run in the background
 * (DownloadKeepAliveHelper starts it with ACTION_CHECK_ALIVE when the app goes to the background
 * with downloads running, and ends it with ACTION_STOP_SELF or stopService). Built like
 * AssetKeepAliveService, with the download notification channel.
 */
public class DownloadKeepAliveService extends Service {

    public static final String ACTION_CHECK_ALIVE = "ACTION_CHECK_ALIVE";
    public static final String ACTION_STOP_SELF = "ACTION_STOP_SELF";

    /** Notification id of the ongoing keep-alive notification (the per-task ids start at 4629). GUESS */
    private static final int KEEP_ALIVE = 4628;

    private boolean foreground = false;

    private Notification buildNotification() {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        NotificationConfig.applyChannel(context, builder, "DOWNLOAD");
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(ResourceUtil.getString(R.string.download_notification_channel_name))
                .setContentText(ResourceUtil.getString(R.string.download_notification_channel_desc))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(pendingIntent)
                .setVibrate(null)
                .setSound(null)
                .setAutoCancel(false)
                .setOngoing(true);
        return builder.build();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (ACTION_STOP_SELF.equals(action)) {
            stopKeepAlive();
            stopSelf();
            return START_NOT_STICKY;
        }
        // ACTION_CHECK_ALIVE (and a restart without an intent): a service started with
        // startForegroundService must go to the foreground.
        try {
            startForeground(KEEP_ALIVE, buildNotification());
            foreground = true;
        } catch (Throwable e) {
            // The system may refuse; the downloads then run without the keep-alive.
        }
        return START_NOT_STICKY;
    }

    private void stopKeepAlive() {
        if (foreground) {
            foreground = false;
            try {
                stopForeground(true);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        stopKeepAlive();
        super.onDestroy();
    }
}
