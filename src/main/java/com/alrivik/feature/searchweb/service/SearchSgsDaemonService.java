/*
 * A started-only service that takes keep-alive and stop intents: it logs each command in the main
 * process and stops itself on the stop action. Subclasses reuse this behaviour under separate
 * component names, so each one can be started and stopped on its own. Binding is not supported,
 * since onBind returns null.
 */
package com.alrivik.feature.searchweb.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.uc.sdk.ulog.ULog;
import com.alrivik.config.RuntimeSettings;

import java.util.Random;

public class SearchSgsDaemonService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // There is nothing to act on without an intent, and START_NOT_STICKY means the system will
        // not recreate the service after killing it.
        if (intent == null) {
            return START_NOT_STICKY;
        }

        String action = intent.getAction();
        // nextInt(9999) gives 0..9998, so the fallback id falls in 1000..10998. It is used only
        // when the extra is absent, and here the id only reaches the log.
        int predefinedId = new Random().nextInt(9999) + 1000;
        int notificationId = intent.getIntExtra("notification_id", predefinedId);
        String title = intent.getStringExtra("notification_title");

        if (RuntimeSettings.sIsMainProcess) {
            String serviceName = this.getClass().getSimpleName();
            ULog.i(this.getClass().getSimpleName(), "onStartCommand: action=" + action + " notifyId=" + notificationId + " title=" + title + " serviceName=" + serviceName);
        }
        // Starting the service is itself the effect of the keep-alive action, so it needs no work
        // here; any other action is ignored.
        if (TextUtils.equals(action, "ACTION_KEEP_ALIVE")) {
        } else if (TextUtils.equals(action, "ACTION_STOP_SELF")) {
            stopSelf();
        }

        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (RuntimeSettings.sIsMainProcess) {
            String serviceName = this.getClass().getSimpleName();
            ULog.i(this.getClass().getSimpleName(), "onDestroy serviceName=" + serviceName);
        }
        // Removes the foreground notification, and any failure is swallowed so that teardown
        // finishes.
        try {
            stopForeground(true);
        } catch (Exception ignored) {

        }
    }

}
