/*
 * Shows the cached "loading" bitmap and spins it endlessly around its centre. startRotation lazily
 * builds one RotateAnimation and reuses it. Size changes restart a running spin so that it is
 * applied again at the new size. Visibility changes of this view start or clear the spin.
 */
package com.uc.media.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.uc.media.MediaBitmapCache;

public final class LoadingImageView extends ImageView {

    /**
     * Built on the first startRotation call and reused after that; it stays null until then.
     */
    public RotateAnimation rotateAnimation;

    public LoadingImageView(Context context) {
        super(context);
        setImageBitmap(MediaBitmapCache.getCachedBitmap(context, "loading"));
    }

    /**
     * 开启loading图片旋转
     */
    public final void startRotation() {
        // Skipping when an animation is already attached keeps repeated calls from restarting the
        // spin at 0 degrees.
        if (getAnimation() == null) {
            if (rotateAnimation == null) {
                rotateAnimation = new RotateAnimation(0f, 360.0f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(2000);
                rotateAnimation.setRepeatMode(-1);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
            }
            startAnimation(rotateAnimation);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getAnimation() != null) {
            if (getAnimation() != null) {
                clearAnimation();
            }
            startRotation();
        }
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility counts; changes reported for ancestor views are ignored.
        if (equals(changedView)) {
            if (visibility == View.VISIBLE) {
                startRotation();
            } else if (getAnimation() != null) {
                clearAnimation();
            }
        }
    }
}
