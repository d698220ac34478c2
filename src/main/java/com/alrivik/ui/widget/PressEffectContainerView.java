package com.alrivik.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** Container that dims itself while pressed, as touch feedback for the views it holds. */
public class PressEffectContainerView extends FrameLayout {

    private static final float PRESSED_ALPHA = 0.5f;

    public PressEffectContainerView(Context context) {
        super(context);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? PRESSED_ALPHA : 1f);
    }
}
