/*
 * Decides whether an ad view counts as exposed: the screen must be on, the view shown, large
 * enough, and enough of its area visible. getVisibilityState checks these in that order and
 * returns the first failing code. isViewExposed gives true only for state 0, and any exception
 * also yields false.
 */
package gm;

import android.content.Context;
import android.graphics.Rect;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class AdViewVisibility {

    public static boolean isViewExposed(View adContainer, int adExposure, int style) {
        boolean isViewExposed = false;
        try {
            int sv = getVisibilityState(adContainer, adExposure, style);
            if (sv == 0) {
                isViewExposed = true;
            }
        } catch (Throwable e) {
        }
        return isViewExposed;
    }


    // 0 = exposed, 1 = screen off, 2 = not shown, 3 = too small, 4 = visible area too small
    private static int getVisibilityState(View view, int adExposure, int style) {
        PowerManager pm = (PowerManager) view.getContext().getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm != null && pm.isScreenOn();

        if (!isScreenOn) {
            return 1;
        }

        if (!view.isShown()) {
            return 2;
        }
        // Default minimum is 20 by 20 pixels; style 3 raises it to 70% of the screen width and
        // half its height, e.g. 756 by 1170 on a 1080 by 2340 display.
        int minWidth = 20;
        int minHeight = 20;
        if (style == 3) {
            WindowManager windowManager = (WindowManager) view.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            minWidth = (int) (displayMetrics.widthPixels * 0.7);
        }
        if (style == 3) {
            WindowManager windowManager = (WindowManager) view.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            minHeight = displayMetrics.heightPixels / 2;
        }
        if (view.getWidth() < minWidth || view.getHeight() < minHeight) {
            return 3;
        }

        boolean isExposed = false;
        if (view.getVisibility() == View.VISIBLE && view.getParent() != null) {
            Rect rect = new Rect();
            if (view.getGlobalVisibleRect(rect)) {
                // Areas are longs so large views cannot overflow int.
                long visibleArea = (long) rect.height() * rect.width();
                long totalArea = (long) view.getHeight() * view.getWidth();
                // adExposure is a percentage of the view's full area; for a 600 by 400 view and
                // adExposure 50 at least 120000 visible pixels are needed, with the division
                // truncating.
                if (totalArea > 0 && visibleArea >= (adExposure * totalArea / 100)) {
                    isExposed = true;
                }
            }
        }
        if (!isExposed) {
            return 4;
        }
        return 0;
    }
}
