package com.veltatix.base.utils;

import android.graphics.drawable.GradientDrawable;

/**
 * Builds the rectangle backgrounds the editor panels use: rounded fills and bordered boxes.
 */
public class DrawableBuilder {

    /** A filled rectangle with one corner radius (px) on every corner. */
    public static GradientDrawable createRoundDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /** A filled rectangle with its own radius (px) per corner: top-left, top-right, bottom-right, bottom-left. */
    public static GradientDrawable createRoundDrawable(int topLeft, int topRight, int bottomRight, int bottomLeft, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        drawable.setColor(color);
        return drawable;
    }

    public static GradientDrawable buildRounded(int topLeft, int topRight, int bottomRight, int bottomLeft, int color) {
        return createRoundDrawable(topLeft, topRight, bottomRight, bottomLeft, color);
    }

    /** A rectangle with a border of strokeWidth px in strokeColor, corner radius px and a solidColor fill. */
    public static GradientDrawable createStrokeDrawable(int strokeWidth, int strokeColor, int radius, int solidColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(solidColor);
        return drawable;
    }

    public static GradientDrawable buildStroked(int strokeWidth, int strokeColor, int radius, int solidColor) {
        return createStrokeDrawable(strokeWidth, strokeColor, radius, solidColor);
    }

    public static GradientDrawable createBorderDrawable(int strokeWidth, int strokeColor, int radius, int solidColor) {
        return createStrokeDrawable(strokeWidth, strokeColor, radius, solidColor);
    }
}
