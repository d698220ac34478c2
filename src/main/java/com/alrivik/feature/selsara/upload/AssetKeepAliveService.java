/*
 * Runs a foreground service that shows an ongoing, silent notification while asset work is in
 * progress, but only when the "cms_enable_asset_keep_alive_service" switch is on. startKeepAlive
 * reads that switch once and caches it, then starts the service. It uses startForegroundService
 * for the first start and a plain startService once the static foregroundStarted flag is set.
 * onStartCommand builds the notification, takes an id from IdAllocator and promotes the service to
 * the foreground. stopKeepAlive stops the service, and onDestroy then clears the flag, leaves the
 * foreground and cancels the notification.
 */
package com.alrivik.feature.selsara.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;
import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.MainActivity;
import com.alrivik.ui.resource.ResourceUtil;

import appenv.AppEnvironment;
import cms.PelreTo;
import app.notification2.NotificationConfig;
import app.notification2.IdAllocator;

/**
 * Foreground service that keeps the app process alive for asset work.
 *
 * Only active when the "cms_enable_asset_keep_alive_service" switch is on.
 */
public class AssetKeepAliveService extends Service {

    // Notification id
    private static final int KEEP_ALIVE = 63200;
    /**
     * Reset on every start command and set by the first onDestroy, so the teardown runs once after
     * each start.
     */
    protected boolean stopped = false;
    /**
     * Static and volatile because the static start method reads it on the caller's thread, while
     * the service instance writes it from its lifecycle callbacks; it decides which start call is
     * used.
     */
    private static volatile boolean foregroundStarted = false;
    /**
     * Null until the first start or stop call, then fixed for the rest of the process, so a later
     * change to the switch is not seen until the process restarts.
     */
    private static Boolean keepAliveEnabled;

    /**
     * Tapping the notification opens MainActivity with ACTION_VIEW; request code 0 with
     * FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its extras on each build.
     */
    private Notification buildNotification() {
        Context context = AppEnvironment.getContext();
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // The channel is applied through NotificationConfig under the key "SCANK_ASSET" instead of
        // being passed to the builder constructor.
        NotificationConfig.applyChannel(context, builder, "SCANK_ASSET");
        // Low priority with no sound, vibration or lights, and ongoing and not auto-cancelled, so
        // the notification stays until onDestroy cancels it.
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(ResourceUtil.getString(R.string.AssetKeepAliveService_a0403e0b))
                .setContentText(ResourceUtil.getString(R.string.AssetKeepAliveService_4ad1dc65))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(pendingIntent)
                .setVibrate(null)
                .setAutoCancel(false)
                .setSound(null)
                .setLights(0, 0, 0)
                .setOngoing(true);
        return builder.build();
    }



    /**
     * Starts the service as a foreground service, if enabled by the CMS switch.
     */
    public static void startKeepAlive() {
        // The switch is read lazily here, and also in stopKeepAlive, whichever method runs first.
        if (keepAliveEnabled == null) {
            keepAliveEnabled = PelreTo.getBoolean("cms_enable_asset_keep_alive_service", false);
        }
        if (!keepAliveEnabled) {
            return;
        }
        try {
            Context context = AppEnvironment.getContext();
            Intent keepAliveIntent = new Intent(context, AssetKeepAliveService.class);

            if (foregroundStarted) {
                // 已经在前台运行，用普通方式启动即可
                context.startService(keepAliveIntent);
            } else {
                // 尚未在前台运行，以前台服务方式启动，onStartCommand 中会调用 startForeground
                ContextCompat.startForegroundService(context, keepAliveIntent);
            }
        } catch (Throwable e) {
            // Hide exception
        }
    }

    /**
     * Stops the service, if enabled by the CMS switch.
     */
    public static void stopKeepAlive() {
        if (keepAliveEnabled == null) {
            keepAliveEnabled = PelreTo.getBoolean("cms_enable_asset_keep_alive_service", false);
        }
        if (!keepAliveEnabled) {
            return;
        }
        try {
            Context context = AppEnvironment.getContext();
            Intent keepAliveIntent = new Intent(context, AssetKeepAliveService.class);
            // If the service is running, stopping it leads to onDestroy, which does the foreground
            // and notification cleanup.
            context.stopService(keepAliveIntent);
        } catch (Throwable e) {
            // Hide exception
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against running the teardown twice for a single start.
        if (!stopped) {
            stopped = true;
            try {
                // Cleared first, so the next startKeepAlive goes through the foreground start path
                // even if the calls below throw.
                foregroundStarted = false;
                stopForeground(true);
                NotificationManager manager = (NotificationManager) AppEnvironment.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(KEEP_ALIVE);
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopped = false;
        try {
            Notification notification = buildNotification();
            // The notification id comes from IdAllocator keyed by KEEP_ALIVE, not from the
            // constant itself.
            int notificationId = IdAllocator.getInstance(AppEnvironment.getContext()).getId(KEEP_ALIVE);
            // Set before startForeground, so that later startKeepAlive calls use plain
            // startService.
            foregroundStarted = true;
            startForeground(notificationId, notification);
        } catch (Throwable e) {
            // Hide exception
        }
        // START_STICKY asks the system to recreate the service after it kills the process; the
        // recreated service goes through onStartCommand again.
        return START_STICKY;
    }
}
