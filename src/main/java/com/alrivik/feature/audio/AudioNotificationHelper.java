/*
 * Starts and stops a foreground AudioPlayerService that keeps audio running, and builds pieces for
 * its media notification. Those pieces are light and dark RemoteViews with play/pause, previous
 * and next icons, a cached rounded default cover, and PendingIntents aimed at the service.
 * checkStartKeepAlive records the biz type from the notification bundle, and AudioController reads
 * it through getCurrentBizType when the notification bar returns to the app. cancelNotification
 * removes the posted notification and also drops the cached cover.
 */
package com.alrivik.feature.audio;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;
import com.alrivik.feature.audio.player.AudioManager;
import com.alrivik.feature.audio.player.service.AudioPlayerService;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedCornerDrawable;
import com.ucweb.common.util.SystemUtil;
import com.uc.util.base.assistant.ExceptionReporter;

import app.context2.AppContextHolder;
import cms.CMSService;
import app.sysinfo.DimenUtil;

import java.util.Objects;

import notification.NotificationIdHelper;

public class AudioNotificationHelper {
    /**
     * Actions for PendingIntents built by buildActionPendingIntent and delivered to
     * AudioPlayerService.
     */
    public static final String ACTION_PREV = "com.alrivik.audio.notify.prev";
    public static final String ACTION_NEXT = "com.alrivik.audio.notify.next";
    public static final String ACTION_PLAY_STATE = "com.alrivik.audio.notify.play_state";

    /**
     * Action set on the intent that starts the service from checkStartKeepAlive.
     */
    public static final String ACTION_CHECK_ALIVE = "ACTION_CHECK_ALIVE";
    public static final String AUDIO_KEEP_LIVE_NOTIFICATION = "audio_keep_live_notification";

    private static final String AUDIO_NOTIFICATION_DATA = "audio_notification_data";

    private static final String TAG = "AudioNotificationHelper";
    private static Bitmap sDefaultCoverBitmap;
    /**
     * Stays -1 until checkStartKeepAlive runs for the first time.
     */
    private static int sCurrentBizType = -1;
    /**
     * Lets stopKeepAlive still stop a service it started after the CMS switch is turned off.
     */
    private static boolean sKeepAliveStarted;

    /**
     * Does nothing when the CMS switch (default true) is off. Otherwise it stores "biz_type"
     * (Bundle.getInt returns 0 when the key is absent), copies every extra into the service intent
     * and starts it. ContextCompat uses startForegroundService on API 26 and later, and
     * startService before that.
     */
    public static void checkStartKeepAlive(String title, Bundle audioNotificationData) {
        if (!CMSService.getBoolValue("cms_audio_enable_keep_alive", true)) {
            return;
        }
        Objects.toString(audioNotificationData);
        sCurrentBizType = audioNotificationData.getInt("biz_type");
        Intent intent = new Intent(AppContextHolder.getContext(), AudioPlayerService.class);
        intent.setAction(ACTION_CHECK_ALIVE);
        intent.putExtras(audioNotificationData);
        ContextCompat.startForegroundService(AppContextHolder.getContext(), intent);
        sKeepAliveStarted = true;
    }

    /**
     * The same CMS switch gates stopping, but a service started earlier is still stopped after
     * the switch is turned off.
     */
    public static void stopKeepAlive() {
        if (!CMSService.getBoolValue("cms_audio_enable_keep_alive", true) && !sKeepAliveStarted) {
            return;
        }
        try {
            Context context = AppContextHolder.getContext();
            Intent intent = new Intent(context, AudioPlayerService.class);
            context.stopService(intent);
            sKeepAliveStarted = false;
        } catch (Throwable throwable) {
        }
    }

    /**
     * getLight and getDark use the same layout and differ only in drawables. isPlaying shows the
     * pause icon, and a false isPre or isNext shows that button's forbidden icon.
     */
    private static RemoteViews getLight(boolean isNext, boolean isPre,
                                        boolean isPlaying) {
        RemoteViews lightViews = new RemoteViews(AppContextHolder.getPackageName(), R.layout.audio_keeplive_notification);
        lightViews.setImageViewResource(R.id.playState,
                isPlaying ? R.drawable.audio_notify_pause_light : R.drawable.audio_notify_play_light);
        lightViews.setImageViewResource(R.id.previous,
                isPre ? R.drawable.audio_notify_pre_light : R.drawable.audio_notify_pre_forbidden_light);
        lightViews.setImageViewResource(R.id.next,
                isNext ? R.drawable.audio_notify_next_light : R.drawable.audio_notify_next_forbidden_light);

        if (SystemUtil.needsNotificationHeader()) {
            lightViews.setViewVisibility(R.id.notification_header, View.VISIBLE);
        }
        return lightViews;
    }

    private static RemoteViews getDark(boolean isNext, boolean isPre,
                                       boolean isPlaying) {
        RemoteViews darkViews = new RemoteViews(AppContextHolder.getPackageName(), R.layout.audio_keeplive_notification);
        darkViews.setImageViewResource(R.id.playState,
                isPlaying ? R.drawable.audio_notify_pause_dark : R.drawable.audio_notify_play_dark);

        darkViews.setImageViewResource(R.id.previous,
                isPre ? R.drawable.audio_notify_pre_dark : R.drawable.audio_notify_pre_forbidden_dark);
        darkViews.setImageViewResource(R.id.next,
                isNext ? R.drawable.audio_notify_next_dark : R.drawable.audio_notify_next_forbidden_dark);

        if (SystemUtil.needsNotificationHeader()) {
            darkViews.setViewVisibility(R.id.notification_header, View.VISIBLE);
        }
        return darkViews;
    }

    public static boolean isDarkMode() {
        // Masks uiMode to its night bits, so only UI_MODE_NIGHT_YES counts as dark; NO and
        // UNDEFINED do not.
        boolean darkMode = (AppContextHolder.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        return darkMode;
    }

    public static void cancelNotification() {
        try {
            // Clearing the cache makes the next defaultCover decode again, so it can pick the
            // cover for whatever player type is then active.
            sDefaultCoverBitmap = null;
            NotificationManager notificationManager = (NotificationManager) AppContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // The id 63000 is mapped through NotificationIdHelper, so it must match the id the
            // service posts with.
            notificationManager.cancel(NotificationIdHelper.getInstance(AppContextHolder.getContext()).getNotificationId(63000));
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
    }

    /**
     * Decoded once and cached. Player type 2 selects the TTS cover; the choice made at first
     * decode is kept until cancelNotification clears it. The corner radius is 6 dp converted to
     * pixels and applied to all four corners.
     */
    public static Bitmap defaultCover() {
        if (sDefaultCoverBitmap == null) {
            Bitmap drawable;
            boolean isTTS = AudioManager.getInstance().getPlayerType() == 2;
            if (isTTS) {
                drawable = BitmapFactory.decodeResource(AppContextHolder.getResources(), R.drawable.audio_notify_default_cover_tts);
            } else {
                drawable = BitmapFactory.decodeResource(AppContextHolder.getResources(), R.drawable.audio_notify_default_cover);
            }
            RoundedCornerDrawable bitmap = null;
            int radius = RoundedCornerDrawable.defaultCornerRadius;
            if (drawable != null) {
                bitmap = new RoundedCornerDrawable(drawable);
            }
            if (bitmap == null) {
                Log.e(TAG, "drawable is null");
            }
            int borderColor = ResourceUtil.borderColor;
            float size = DimenUtil.dpToPx(6.0f);
            bitmap.setCornerRadius(size, size, size, size);
            sDefaultCoverBitmap = RoundedCornerDrawable.toBitmap(bitmap);
        }
        return sDefaultCoverBitmap;
    }

    /**
     * The explicit component sends the action to AudioPlayerService. The request code is always 0,
     * so PendingIntents are told apart by action only. Two calls with the same action but
     * different bundles return the same PendingIntent, and with flags 0 it keeps the first call's
     * extras.
     */
    private static PendingIntent buildActionPendingIntent(String action, Bundle bundle) {
        Intent intent = new Intent(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setComponent(new ComponentName(AppContextHolder.getContext(), AudioPlayerService.class));
        return PendingIntent.getService(AppContextHolder.getContext(), 0, intent, 0);
    }

    /**
     * Returns -1 before any keep-alive start, otherwise the last stored "biz_type".
     */
    public static int getCurrentBizType() {
        return sCurrentBizType;
    }

}
