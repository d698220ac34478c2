/*
 * Static sizes in pixels: a bottom margin equal to the icon size, plus 1 dp on API 28 and up; a
 * corner radius of 18 dp in pad mode and 8 dp otherwise; and a default corner radius of 24 dp.
 */
package com.talvovex.wellevex;

import android.os.Build;

import ui.resource.constants.ResourceDimens;
import app.sysinfo.DimenUtil;

public class WelleVexSizeUtils {
    public static int getDefaultMarginBottom() {
        return Build.VERSION.SDK_INT >= 28 ? (ResourceDimens.DEFAULT_ICON_SIZE + DimenUtil.dpToPx(1.0f)) : ResourceDimens.DEFAULT_ICON_SIZE;
    }

    public static int getCornerRadius(boolean isPadMode) {
        return isPadMode ? DimenUtil.dpToPx(18.0f) : DimenUtil.dpToPx(8.0f);
    }

    public static int getDefaultCornerRadius() {
        return DimenUtil.dpToPx(24.0f);
    }
}
