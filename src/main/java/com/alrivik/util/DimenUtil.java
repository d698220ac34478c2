package com.alrivik.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * Pixel sizes from dp, theme colors and drawables by name, and rounded-rectangle backgrounds.
 */
public final class DimenUtil {

    private DimenUtil() {
    }

    public static int dp(float dp) {
        return app.sysinfo.DimenUtil.dpToPx(dp);
    }

    public static int dpToPx(float dp) {
        return app.sysinfo.DimenUtil.dpToPx(dp);
    }

    public static int dpToPxI(float dp) {
        return app.sysinfo.DimenUtil.dpToPx(dp);
    }

    public static int getColor(String colorName) {
        return ResourceUtil.getColor(colorName);
    }

    public static int color(String colorName) {
        return getColor(colorName);
    }

    public static Drawable getDrawable(String name) {
        return ResourceUtil.getDrawable(name);
    }

    /**
     * The named drawable tinted with the named theme color.
     */
    public static Drawable drawable(String name, String colorName) {
        return ResourceUtil.getDrawable(name, colorName);
    }

    /**
     * A filled rectangle with the given corner radii in pixels (top-left, top-right, bottom-right, bottom-left).
     */
    public static Drawable createRoundRectDrawable(float topLeft, float topRight, float bottomRight, float bottomLeft,
                                                   int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight,
                bottomLeft, bottomLeft});
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable getRoundRectDrawable(float topLeft, float topRight, float bottomRight, float bottomLeft,
                                                int color) {
        return createRoundRectDrawable(topLeft, topRight, bottomRight, bottomLeft, color);
    }

    public static Drawable getRoundedBackground(float topLeft, float topRight, float bottomRight, float bottomLeft,
                                                int color) {
        return createRoundRectDrawable(topLeft, topRight, bottomRight, bottomLeft, color);
    }

    public static Drawable roundRectBackground(float topLeft, float topRight, float bottomRight, float bottomLeft,
                                               int color) {
        return createRoundRectDrawable(topLeft, topRight, bottomRight, bottomLeft, color);
    }

    /**
     * A rectangle in the named theme color with all corners rounded by the radius in dp.
     */
    public static Drawable getRoundedColorDrawable(String colorName, float radiusDp) {
        float radius = app.sysinfo.DimenUtil.dpToPxF(radiusDp);
        return createRoundRectDrawable(radius, radius, radius, radius, getColor(colorName));
    }

    public static Drawable getColorRoundRectDrawable(String colorName, float radiusDp) {
        return getRoundedColorDrawable(colorName, radiusDp);
    }
}
