/*
 * Converts a float dp value to whole pixels by passing it straight to DimenUtil.dpToPx.
 */
package app.dimen2;

import app.sysinfo.DimenUtil;

import com.alrivik.ui.resource.ResourceUtil;

public final class DpConverter {
    public static int dpToPx(float dp) {
        int initFlag = ResourceUtil.sInitFlag;
        return DimenUtil.dpToPx(dp);
    }

}
