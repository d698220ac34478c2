/*
 * Reports the end of a tip visibility animation. If the TipLayer has an observer, it sends message
 * 26106 with key 26 holding the visible flag fixed at construction. Start, repeat and cancel do
 * nothing.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.tiplayer;

import android.animation.Animator;

import util.pool2.MessageData;

class TipVisibilityAnimListener implements Animator.AnimatorListener {
    final TipLayer layer;
    final boolean visible;

    TipVisibilityAnimListener(TipLayer layer, boolean visible) {
        this.layer = layer;
        this.visible = visible;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // With no observer, nothing is obtained or sent.
        if (TipLayer.getObserver(this.layer) != null) {
            MessageData data = MessageData.obtain();
            data.put(26, Boolean.valueOf(this.visible));
            TipLayer.getObserver(this.layer).handleMessage(26106, data, null);
            // The data is recycled only after the synchronous handleMessage call returns, so the
            // observer reads it before it is given back.
            data.recycle();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
