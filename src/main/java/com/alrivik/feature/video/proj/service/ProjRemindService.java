package com.alrivik.feature.video.proj.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bririlin.browser.R;

import app.notification2.NotificationConfig;
import app.projection.ProjUtil;

/**
 * Ongoing reminder while a video is cast to another screen (VideoProjManager.setRemindEnabled
 * starts it when the projection notification is enabled, stopRemindService stops it): a
 * foreground notification on the "MULTI_SCREEN" channel with the configured title ("keep the app
 * open"), which also keeps the process alive during the cast. Tapping it opens the app.
 */
public class ProjRemindService extends Service {

    /** Notification id of the casting reminder. GUESS */
    private static final int REMIND_ID = 4627;

    private boolean foreground = false;

    private Notification buildNotification() {
        Context context = getApplicationContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        NotificationConfig.applyChannel(context, builder, "MULTI_SCREEN");
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(ProjUtil.getNotificationTitle())
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setVibrate(null)
                .setSound(null)
                .setAutoCancel(false)
                .setOngoing(true);
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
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
        if (!foreground) {
            try {
                startForeground(REMIND_ID, buildNotification());
                foreground = true;
            } catch (Throwable e) {
                // The system may refuse; the cast then goes on without the reminder.
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (foreground) {
            foreground = false;
            try {
                stopForeground(true);
            } catch (Throwable e) {
            }
        }
        super.onDestroy();
    }
}
