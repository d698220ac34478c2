/*
 * Converts an int dp value to pixels through DimenUtil.toPixels; dpToPx is only an alias that
 * calls toPixels.
 */
package app.dimen2;

import app.sysinfo.DimenUtil;

import com.alrivik.ui.resource.ResourceUtil;

public final class PxConverter {

    public static int toPixels(int dp) {
        int initFlag = ResourceUtil.sInitFlag;
        return DimenUtil.toPixels(dp);
    }

    public static int dpToPx(int dp) {
        return toPixels(dp);
    }
}
