package com.alrivik.feature.mellazo2.tools.func;

/**
 * Pixel sizes from dp for the tool panels; see {@link app.sysinfo.DimenUtil}.
 */
public final class DimenUtil {

    private DimenUtil() {
    }

    public static int dpInt(float dp) {
        return app.sysinfo.DimenUtil.dpToPx(dp);
    }

    public static float dpFloat(float dp) {
        return app.sysinfo.DimenUtil.dpToPxF(dp);
    }

    public static int dp2px(float dp) {
        return app.sysinfo.DimenUtil.dpToPx(dp);
    }

    public static int dpToPx(float dp) {
        return app.sysinfo.DimenUtil.dpToPx(dp);
    }

    public static int dpInt(int dp) {
        return app.sysinfo.DimenUtil.dpToPx(dp);
    }

    public static int dp2px(int dp) {
        return app.sysinfo.DimenUtil.dpToPx(dp);
    }

    public static int dpToPx(int dp) {
        return app.sysinfo.DimenUtil.dpToPx(dp);
    }
}
