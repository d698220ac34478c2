/*
 * Fades a drawable by turning each integer frame of a ValueAnimator into its alpha.
 * ImageLoadTarget drives it from 0 up to 255.
 */
package com.talvovex.wellevex2.tab.common.upload;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

public final class DrawableAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Drawable drawable;

    public DrawableAlphaUpdateListener(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast only holds for animators built with ofInt, as ImageLoadTarget builds it.
        int alpha = (Integer) valueAnimator.getAnimatedValue();
        drawable.setAlpha(alpha);
    }
}
