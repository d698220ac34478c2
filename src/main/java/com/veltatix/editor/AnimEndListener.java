/*
 * Waits for an animation to finish and then passes the stored page, offsets, scale and follow-up
 * action to PictureEditorPage.slideAndRun. Cancel, repeat and start events do nothing, so a
 * cancelled animation never starts the slide.
 */
package com.veltatix.editor;

import android.animation.Animator;

class AnimEndListener implements Animator.AnimatorListener {

    final PictureEditorPage page;
    final float offsetX;
    final float offsetY;
    final float scale;
    final Runnable endAction;

    AnimEndListener(PictureEditorPage page, float offsetX, float offsetY, float scale, Runnable endAction) {
        this.page = page;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
        this.endAction = endAction;
    }

    @Override public void onAnimationEnd(Animator animation) { PictureEditorPage.slideAndRun(page, offsetX, offsetY, scale, endAction); }
    @Override public void onAnimationCancel(Animator animation) {}
    @Override public void onAnimationRepeat(Animator animation) {}
    @Override public void onAnimationStart(Animator animation) {}
}
