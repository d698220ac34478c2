package com.alrivik.ui.widget;

import android.graphics.drawable.GradientDrawable;

/**
 * Filled circle behind the selection index of a picked item (the unselected state is the
 * camera_label_circle_unselect ring); setColor picks the fill.
 */
public class SelectedBackgroundDrawable extends GradientDrawable {
    public SelectedBackgroundDrawable() {
        setShape(GradientDrawable.OVAL);
    }
}
