/*
 * Drives a two-slot rotation of tip layouts in the detect tips view. When an animation starts, the
 * slot after the current one is placed one text height lower and both slots are shown. When the
 * animation ends or is cancelled, the old slot is hidden and the current index moves to the other
 * slot.
 */
package com.alrivik.feature.heartrate.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.alrivik.feature.heartrate.view.HeartRateDetectWindow.DetectTipsView;

class DetectTipsAnimatorListener extends AnimatorListenerAdapter {
    /**
     * Tips view whose layout array, text view array and current index this listener reads and
     * writes through static accessors.
     */
    final HeartRateDetectWindow.DetectTipsView tipsView;

    DetectTipsAnimatorListener(HeartRateDetectWindow.DetectTipsView view) {
        super();
        tipsView = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The offset is the measured height of the current slot's text view, so the incoming slot
        // starts exactly one line lower.
        float textViewHeight = DetectTipsView.getTipTextViews(tipsView)[DetectTipsView.getCurrentIndex(tipsView)].getMeasuredHeight();
        // The index alternates between 0 and 1: from 0 the next slot is 1, and from 1 it wraps
        // back to 0.
        int nextLayoutIndex = (DetectTipsView.getCurrentIndex(tipsView) + 1) % 2;
        DetectTipsView.getTipLayouts(tipsView)[nextLayoutIndex].setTranslationY(textViewHeight);
        DetectTipsView.getTipLayouts(tipsView)[nextLayoutIndex].setVisibility(View.VISIBLE);
        // The outgoing slot is reset to its resting position so both slots start from a known
        // offset.
        DetectTipsView.getTipLayouts(tipsView)[DetectTipsView.getCurrentIndex(tipsView)].setTranslationY(0);
        DetectTipsView.getTipLayouts(tipsView)[DetectTipsView.getCurrentIndex(tipsView)].setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        int newLayoutIndex = (DetectTipsView.getCurrentIndex(tipsView) + 1) % 2;
        DetectTipsView.getTipLayouts(tipsView)[DetectTipsView.getCurrentIndex(tipsView)].setVisibility(View.INVISIBLE);
        DetectTipsView.getTipLayouts(tipsView)[newLayoutIndex].setVisibility(View.VISIBLE);
        // Moving the index here means the following animation treats the slot just shown as the
        // outgoing one.
        DetectTipsView.setCurrentIndex(tipsView, newLayoutIndex);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancel runs the same bookkeeping as an end, so the index and the visibility never fall
        // out of step.
        onAnimationEnd(animation);
    }
}
