package com.alrivik.ui.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button that shows its press: while pressed (and when disabled) it is drawn half transparent.
 */
public class PressEffectImageView extends ImageView {

    private static final float PRESSED_ALPHA = 0.5f;
    private static final float NORMAL_ALPHA = 1.0f;

    public PressEffectImageView(Context context) {
        this(context, null);
    }

    public PressEffectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PressEffectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() || !isEnabled() ? PRESSED_ALPHA : NORMAL_ALPHA);
    }
}
