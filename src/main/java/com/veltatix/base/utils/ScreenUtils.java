package com.veltatix.base.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen size of the device in pixels.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Current width of the screen in pixels, following the orientation. */
    public static int getScreenWidth() {
        Context context = AppContext.getContext();
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics().widthPixels;
    }
}
