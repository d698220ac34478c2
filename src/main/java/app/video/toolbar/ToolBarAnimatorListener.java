/*
 * Sets the video super tool bar to GONE once its fade-out ends or is cancelled, so the bar stops
 * taking layout space. Only the presenter's hide branch attaches this listener.
 */
package app.video.toolbar;

import android.animation.Animator;
import android.view.View;

class ToolBarAnimatorListener implements Animator.AnimatorListener {
    final VideoSuperToolBarPresenter presenter;

    ToolBarAnimatorListener(VideoSuperToolBarPresenter videoSuperToolBarPresenter) {
        presenter = videoSuperToolBarPresenter;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Reads the presenter's private tool bar through the static accessor and null-checks it
        // before use.
        if (VideoSuperToolBarPresenter.getToolBar(presenter) != null) {
            VideoSuperToolBarPresenter.getToolBar(presenter).setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (VideoSuperToolBarPresenter.getToolBar(presenter) != null) {
            VideoSuperToolBarPresenter.getToolBar(presenter).setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
