/*
 * A full-size black overlay that flashes in and out over 250 ms to mark a photo capture, and stays
 * GONE except while its animator runs.
 */
package com.alrivik.feature.study.main.camera.camerax;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class CameraTakePhotoAnimationView extends View {

    private final ValueAnimator alphaAnimator;

    public CameraTakePhotoAnimationView(Context context) {
        super(context);
        setVisibility(GONE);
        // Alpha goes from 0 to 1 and back to 0, so the view is already fully transparent when
        // onAnimationEnd hides it.
        alphaAnimator = ValueAnimator.ofFloat(0f, 1f, 0f);
        alphaAnimator.setDuration(250);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setBackgroundColor(Color.BLACK);
                setAlpha(0f);
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both restore a transparent, GONE view, so an interrupted flash
                // does not leave the preview covered.
                setBackgroundColor(Color.TRANSPARENT);
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setBackgroundColor(Color.TRANSPARENT);
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaAnimator.addUpdateListener(animation -> setAlpha((float) animation.getAnimatedValue()));
    }

    public void playAnimation() {
        // A call made while the flash is running is ignored, so rapid captures produce one flash.
        if (!alphaAnimator.isRunning())
            alphaAnimator.start();
    }
}
