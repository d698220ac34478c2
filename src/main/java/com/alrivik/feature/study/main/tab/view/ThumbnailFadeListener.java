/*
 * Per-frame step of the thumbnail cross-fade: the secondary image fades in while the primary fades
 * out.
 */
package com.alrivik.feature.study.main.tab.view;

import android.animation.ValueAnimator;
import android.view.View;

public final class ThumbnailFadeListener implements ValueAnimator.AnimatorUpdateListener {
    public final SplitMenuThumbnailView.SplitMenuPresenter presenter;

    public ThumbnailFadeListener(SplitMenuThumbnailView.SplitMenuPresenter splitMenuPresenter) {
        this.presenter = splitMenuPresenter;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        FinishStyleThumbnailView view = this.presenter.thumbnailView;
        view.secondaryThumbnail.setAlpha(floatValue);
        View thumbnail = view.thumbnailImage;
        // The two alphas always add up to 1, e.g. 0.25 gives the secondary 0.25 and the primary
        // 0.75.
        thumbnail.setAlpha(1.0F - floatValue);
        // Rotation is copied on every frame, so the incoming image matches the primary's current
        // rotation.
        view.secondaryThumbnail.setRotation(thumbnail.getRotation());
    }
}
