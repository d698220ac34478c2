/*
 * Decides whether an activity is in landscape, either from measured sizes or from the
 * configuration. isLandscapeByMetrics compares width with height, using maximum window metrics on
 * Android R and later and the display's real metrics before that. isLandscapeByConfig trusts the
 * configuration orientation and falls back to display rotation or requested orientation only when
 * it is undefined.
 */
package com.alrivik.office.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.annotation.NonNull;

public class ScreenOrientationUtil {

    public static final int DEFAULT_VALUE;

    /**
     * Filled in place by each pre-R call of isLandscapeByMetrics; if no display is found, the
     * values from the previous call are compared.
     */
    private static DisplayMetrics displayMetrics;

    static {
        DEFAULT_VALUE = 0;
        displayMetrics = new DisplayMetrics();
        new Point();
    }

    /**
     * The comparison is strict, so a square size counts as portrait; for example 1080 by 2400
     * gives false and 2400 by 1080 gives true.
     */
    public static boolean isLandscapeByMetrics(@NonNull Activity activity) {
        final int v = Build.VERSION.SDK_INT;
        if (v >= Build.VERSION_CODES.R) {
            // Maximum window metrics give the largest bounds the window can take, not a smaller
            // split-screen size.
            final WindowMetrics metrics = activity.getWindowManager().getMaximumWindowMetrics();
            Rect rect = metrics.getBounds();
            return rect.width() > rect.height();
        } else {
            Display display = null;
            if (v >= Build.VERSION_CODES.R) {
                display = activity.getDisplay();
            }
            if (display == null) {
                display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            }
            if (display != null) {
                // Real metrics cover the whole display including system bars, not only the app
                // area.
                display.getRealMetrics(displayMetrics);
            }
            return displayMetrics.widthPixels > displayMetrics.heightPixels;
        }
    }

    /**
     * The configuration orientation answers directly unless it is undefined.
     */
    public static boolean isLandscapeByConfig(@NonNull Activity activity) {
        final int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_UNDEFINED) {
            Display display = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                display = activity.getDisplay();
            }
            if (display == null) {
                display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            }
            if (display != null) {
                // Only a quarter turn either way counts. Rotations 0 and 2 return false even on a
                // display whose natural orientation is landscape.
                final int rotation = display.getRotation();
                if (rotation == 1 /** {@link Surface#ROTATION_90} **/
                        || rotation == 3 /** {@link Surface#ROTATION_270} **/) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // Reached only when no display is found. The four landscape request constants give
                // true; any portrait, sensor or unspecified request gives false.
                final int requestedOrientation = activity.getRequestedOrientation();
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
                        || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                        || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    return true;
                }  else {
                    return false;
                }
            }
        } else {
            return orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
    }
}
