package com.alrivik.feature.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.bririlin.kmp.kmp_clouddrive.video.util.VideoQualityLabels;

/**
 * Display helpers of the video player: the window's brightness, the media volume, and the names shown
 * for the quality keys (raw, 4k, 2k, super, high, normal, low).
 */
public final class DisplayUtil2 {

    private DisplayUtil2() {
    }

    /**
     * Sets the activity window's brightness: 0 to 1, or a negative value to follow the system
     * setting again.
     */
    public static void setWindowBrightness(Activity activity, float brightness) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness < 0f ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.min(brightness, 1f);
        window.setAttributes(lp);
    }

    public static void setBrightness(Activity activity, float brightness) {
        setWindowBrightness(activity, brightness);
    }

    public static void setScreenBrightness(Activity activity, float brightness) {
        setWindowBrightness(activity, brightness);
    }

    /** The current media (music stream) volume index. */
    public static int getCurrentVolume(Context context) {
        if (context == null) {
            return 0;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am == null ? 0 : am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * The name shown for a quality key ("super" gives 超清); with {@code withResolution} the nominal
     * resolution follows it ("超清 1080P"). An unknown key is shown as it is.
     */
    public static String getQualityDisplayName(String quality, boolean withResolution) {
        if (TextUtils.isEmpty(quality)) {
            return "";
        }
        String name = VideoQualityLabels.INSTANCE.getQualityLabels().get(quality);
        if (name == null) {
            name = quality;
        }
        if (withResolution) {
            String resolution = VideoQualityLabels.INSTANCE.getResolutionLabels().get(quality);
            if (!TextUtils.isEmpty(resolution) && !"raw".equals(quality)) {
                name = name + " " + resolution;
            }
        }
        return name;
    }

    public static String getCloudResolutionText(String resolution, boolean withResolution) {
        return getQualityDisplayName(resolution, withResolution);
    }

    public static String getWebResolutionText(String resolution) {
        return getQualityDisplayName(resolution, false);
    }

    public static String formatResolution(String resolution, boolean withResolution) {
        return getQualityDisplayName(resolution, withResolution);
    }
}
