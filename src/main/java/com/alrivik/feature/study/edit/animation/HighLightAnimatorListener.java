/*
 * Keeps the sweep layer of the highlight view visible only while the sweep animator runs. It shows
 * the layer on start and hides it on cancel or end. On a normal end it first notifies the step
 * listener, when one is set.
 */
package com.alrivik.feature.study.edit.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.imgpreview.HighlightAnimationEndListener;

class HighLightAnimatorListener extends AnimatorListenerAdapter {

    /**
     * The owning view, whose sweep layer this listener toggles and whose step listener it reads on
     * each callback.
     */
    @NonNull
    final MaskHighLightAnimationView view;

    HighLightAnimatorListener(@NonNull MaskHighLightAnimationView view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        view.getAnimationView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The step listener is optional. On cancel nobody is notified, so the step callback marks
        // only a sweep that ran to its end.
        if (view.getAnimationStepListener() != null) {
            ((HighlightAnimationEndListener) view.getAnimationStepListener()).onHighlightAnimationEnd();
        }
        view.getAnimationView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        view.getAnimationView().setVisibility(View.VISIBLE);
    }
}
