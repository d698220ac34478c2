package com.alrivik.main;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.alrivik.base.system.ScreenMetrics;

import app.context2.DeviceUtils;

public class ActivityStateHelper {
    /**
     * Reflects only orientations requested through setOrientation. It starts UNSPECIFIED, so
     * isLandscape stays false until one is set.
     */
    private static int currentOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public static int getOrientation() {
        return currentOrientation;
    }

    public static boolean isLandscape() {
        return (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || currentOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || currentOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
    }

    /**
     * Unlike isLandscape, this reads the actual screen through ScreenMetrics rather than the
     * stored request.
     */
    public static boolean isPortrait(Activity activity) {
        return ScreenMetrics.INSTANCE.isScreenPortrait(activity);
    }

    public static void setOrientation(Activity activity, int newOrientation) {
        // A null activity leaves the stored orientation unchanged.
        if (activity == null) {
            return;
        }
        currentOrientation = newOrientation;
        activity.setRequestedOrientation(newOrientation);
    }

    /** The same as setOrientation, in the form most callers use. */
    public static void setScreenOrientation(Activity activity, int newOrientation) {
        setOrientation(activity, newOrientation);
    }

    /**
     * Whether putting the activity's screen state back (full screen, orientation, status bar) is to be
     * skipped: an activity that is gone or finishing is not restored (GUESS).
     */
    public static boolean shouldSkipRestore(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** Pad layouts (centred dialogs, all corners rounded) are used on tablet-sized screens. */
    public static boolean isPadLayout() {
        return DeviceUtils.isPad();
    }
}
