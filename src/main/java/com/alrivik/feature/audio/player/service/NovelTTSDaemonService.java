/*
 * Runs an unbound, started service that acts only on ACTION_KEEP_ALIVE intents. For those it calls
 * startForegroundNotification with a notification id and title taken from the extras. When the id
 * extra is missing, a random id is used. Intents with other actions are ignored. It returns
 * START_NOT_STICKY.
 */
package com.alrivik.feature.audio.player.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Random;

public class NovelTTSDaemonService extends Service {

    public static final String ACTION_KEEP_ALIVE = "ACTION_KEEP_ALIVE";
    private static final String TAG = "NovelTTSService";

    public static final String PARAM_KEY_NOTIFICATION_ID = "notification_id";
    public static final String PARAM_KEY_NOTIFICATION_TITLE = "notification_title";

    private int generateRandomNotifyId() {
        // nextInt(9999) yields 0 to 9998, so ids fall in the range 1000 to 10998.
        return new Random().nextInt(9999) + 1000;
    }

    private void startForegroundNotification(int notifyId, String title) {
    }

    private String getServiceName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getServiceName();
    }

    public NovelTTSDaemonService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        // The default argument is evaluated eagerly, so a random id is generated even when the
        // extra is present. It is used only when the extra is absent.
        int notifyId = intent.getIntExtra(PARAM_KEY_NOTIFICATION_ID, generateRandomNotifyId());
        // The title is null when the extra is missing.
        String notifyTitle = intent.getStringExtra(PARAM_KEY_NOTIFICATION_TITLE);
        getServiceName();
        if (TextUtils.equals(action, ACTION_KEEP_ALIVE)) {
            startForegroundNotification(notifyId, notifyTitle);
        }
        return Service.START_NOT_STICKY;
    }
}
