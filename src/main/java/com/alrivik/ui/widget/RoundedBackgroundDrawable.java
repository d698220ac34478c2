package com.alrivik.ui.widget;

import android.graphics.drawable.GradientDrawable;

/** Rounded rectangle background: a fill color plus an optional stroke (width 0 draws none). */
public class RoundedBackgroundDrawable extends GradientDrawable {

    public RoundedBackgroundDrawable(int radius, int fillColor, float strokeWidth, int strokeColor) {
        setShape(RECTANGLE);
        setCornerRadius(radius);
        setColor(fillColor);
        if (strokeWidth > 0f) {
            setStroke(Math.round(strokeWidth), strokeColor);
        }
    }
}
