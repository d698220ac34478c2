/*
 * Adapts decoder delegate callbacks for a PictureView, reaching its private decode state through
 * the view's static accessors. The start callback is forwarded to the caller's listener. Finish or
 * failure either restarts decoding for newer bytes, or goes on to display the drawable or to
 * fallback decoding.
 */
package com.alrivik.feature.bradavan.view.v1.ui;

import com.uc.imagecodec.export.ImageDecodeListener;
import com.uc.imagecodec.export.ImageDrawable;

class PictureViewDecodeListener implements ImageDecodeListener {
    final PictureView pictureView;

    PictureViewDecodeListener(PictureView pictureView) {
        this.pictureView = pictureView;
    }

    @Override
    public void onDecodeStarted() {
        if (PictureView.getDecodeListener(this.pictureView) != null) {
            PictureView.getDecodeListener(this.pictureView).onDecodeStarted();
        }
    }

    @Override
    public void onDecodeFinished(ImageDrawable imageDrawable) {
        // Clears WORKING before checking the reload flag, so the restarted decode can set it
        // again.
        PictureView.setDecodeStatus(this.pictureView, PictureView.DecodeTaskStatus.IDIL);
        if (PictureView.isReloadPending(this.pictureView)) {
            PictureView.setReloadPending(this.pictureView, false);
            PictureView.restartDecoding(this.pictureView);
            return;
        }
        PictureView.showDrawable(this.pictureView, imageDrawable);
    }

    @Override
    public void onDecodeFailed() {
        // Failure does not reset the status here; it stays WORKING until a later callback sets
        // IDIL.
        if (PictureView.isReloadPending(this.pictureView)) {
            PictureView.setReloadPending(this.pictureView, false);
            PictureView.restartDecoding(this.pictureView);
            return;
        }
        // With no newer bytes pending, the same data is decoded again through SystemImageDrawable.
        PictureView.retryDecodeImageData(this.pictureView);
    }
}
