/*
 * Finishes the split thumbnail's cross-fade: on start it shows the secondary image, and on cancel
 * or end it returns to the primary image, moving the new drawable across only after a normal
 * finish. A flag records the cancel because the animator still calls onAnimationEnd after
 * onAnimationCancel.
 */
package com.alrivik.feature.study.main.tab.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;

class ThumbnailAnimatorListener extends AnimatorListenerAdapter {
    final SplitMenuThumbnailView.SplitMenuPresenter presenter;
    /**
     * Reset at each start; set true by a cancel so the end callback that follows keeps the old
     * image.
     */
    private boolean cancelled;

    ThumbnailAnimatorListener(SplitMenuThumbnailView.SplitMenuPresenter splitMenuPresenter) {
        this.presenter = splitMenuPresenter;
    }

    /**
     * completed is true only on a normal end. Then the faded-in drawable moves to the primary view
     * and the stored count is shown. On cancel, the old image stays as it was.
     */
    private void applyAnimationEnd(boolean completed) {
        this.presenter.thumbnailView.secondaryThumbnail.setVisibility(4);
        this.presenter.thumbnailView.thumbnailImage.setVisibility(0);
        if (completed) {
            Drawable drawable = this.presenter.thumbnailView.secondaryThumbnail.getDrawable();
            // Cleared before being set on the primary view, so only one view holds the drawable.
            this.presenter.thumbnailView.secondaryThumbnail.setImageDrawable(null);
            this.presenter.thumbnailView.thumbnailImage.setImageDrawable(drawable);
            // Shows the count stored when the fade began; -1 hides the badge.
            SplitMenuThumbnailView.SplitMenuPresenter.setCount(this.presenter, SplitMenuThumbnailView.SplitMenuPresenter.getCount(this.presenter));
        }
        // Both alphas return to 1 on every path, since the fade listener may have left them part
        // way, e.g. 0.4 and 0.6.
        this.presenter.thumbnailView.thumbnailImage.setAlpha(1.0f);
        this.presenter.thumbnailView.secondaryThumbnail.setAlpha(1.0f);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        this.cancelled = true;
        // Restores the views now; the end callback then repeats this with false, which changes
        // nothing more.
        applyAnimationEnd(false);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        applyAnimationEnd(!this.cancelled);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator, boolean isReverse) {
        super.onAnimationStart(animator, isReverse);
        // The same listener serves every run of the presenter's reused animator, so the flag must
        // be cleared here.
        this.cancelled = false;
        this.presenter.thumbnailView.secondaryThumbnail.setVisibility(0);
    }
}
