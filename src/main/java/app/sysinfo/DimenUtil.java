package app.sysinfo;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.context2.AppContextHolder;

/**
 * Converts dp to pixels with the display's density and reports the screen size, read from the application
 * context's display metrics (the system's until the app hands its context over).
 */
public final class DimenUtil {

    private DimenUtil() {
    }

    private static DisplayMetrics metrics() {
        Context context = AppContextHolder.getContext();
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics();
    }

    /** dp to whole pixels, rounded to nearest; a non-zero dp never rounds to 0. */
    private static int px(float dp) {
        float value = dp * getDensity();
        int px = Math.round(value);
        if (px == 0 && dp != 0) {
            return value > 0 ? 1 : -1;
        }
        return px;
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static float getDevicePixelRatio() {
        return getDensity();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static float getScreenWidthF() {
        return getScreenWidth();
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int screenHeight() {
        return getScreenHeight();
    }

    /** The longer screen side, in pixels. */
    public static int screenSize() {
        return Math.max(getScreenWidth(), getScreenHeight());
    }

    public static int getStatusBarHeight() {
        Context context = AppContextHolder.getContext();
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int dpToPx(float dp) {
        return px(dp);
    }

    /** With a context: that context's display density (the picture viewer's views). */
    public static int dpToPx(Context context, float dp) {
        return context == null ? px(dp) : Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context == null ? getScreenWidth() : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(int dp) {
        return px(dp);
    }

    public static int dp(float dp) {
        return px(dp);
    }

    public static int dp(int dp) {
        return px(dp);
    }

    public static int dp2px(float dp) {
        return px(dp);
    }

    public static int dp2px(int dp) {
        return px(dp);
    }

    public static int dpToPxI(float dp) {
        return px(dp);
    }

    public static int dpToPxI(int dp) {
        return px(dp);
    }

    public static int dpToPxInt(float dp) {
        return px(dp);
    }

    public static int dpToPxInt(int dp) {
        return px(dp);
    }

    public static int toPx(float dp) {
        return px(dp);
    }

    public static int toPx(int dp) {
        return px(dp);
    }

    public static int toPixels(float dp) {
        return px(dp);
    }

    public static int toPixels(int dp) {
        return px(dp);
    }

    public static int toPixelSize(float dp) {
        return px(dp);
    }

    public static int toPixelSize(int dp) {
        return px(dp);
    }

    public static int dp2pix(float dp) {
        return px(dp);
    }

    public static int dp2pix(int dp) {
        return px(dp);
    }

    public static int dps(float dp) {
        return px(dp);
    }

    public static int dps(int dp) {
        return px(dp);
    }

    public static int dipToPx(float dp) {
        return px(dp);
    }

    public static int dipToPx(int dp) {
        return px(dp);
    }

    public static int a(float dp) {
        return px(dp);
    }

    public static int a(int dp) {
        return px(dp);
    }

    public static float dpToPxF(float dp) {
        return dp * getDensity();
    }

    public static float dpToPxF(int dp) {
        return dp * getDensity();
    }

    public static float dpFloat(float dp) {
        return dpToPxF(dp);
    }

}
