package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

/**
 * Side hint shown while the volume or brightness is dragged: icons for the full, half and empty
 * levels, and the current level in percent.
 */
public abstract class BaseSideHintView extends LinearLayout {

    public BaseSideHintView(Context context) {
        super(context);
    }

    public abstract void setDrawables(Drawable drawableFull, Drawable drawableHalf, Drawable drawableEmpty, int value);

    public abstract void setPercent(int percent);
}
