package com.talvovex.home.tab.create_v2.card;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

/**
 * Fades a drawable in: each animation frame's int value (0..255) becomes the drawable's alpha.
 */
public class BgdViewContract implements ValueAnimator.AnimatorUpdateListener {
    private final Drawable drawable;

    public BgdViewContract(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        drawable.setAlpha((Integer) animation.getAnimatedValue());
    }
}
