/*
 * Relays a mask highlight animation step to the container's static handler, carrying the contour
 * result that the step belongs to.
 */
package com.alrivik.feature.study.edit.imgpreview;

import com.alrivik.feature.study.edit.animation.MaskHighLightAnimationView;

import app.contour.ContourResult;

public final class HighlightAnimationEndListener implements MaskHighLightAnimationView.AnimationStepListener {
    public final PaperImageRegionDecoderContainer container;
    public final ContourResult task;

    public HighlightAnimationEndListener(PaperImageRegionDecoderContainer container, ContourResult task) {
        this.container = container;
        this.task = task;
    }

    @Override
    public final void onHighlightAnimationEnd() {
        // Passing the stored task tells the container which contour's step just ended.
        PaperImageRegionDecoderContainer.onHighlightAnimationStep(container, task);
    }
}
