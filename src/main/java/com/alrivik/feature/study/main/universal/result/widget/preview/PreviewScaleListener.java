/*
 * Relays the begin, progress and end of a MultiTouchDetector scale gesture to static handlers on
 * UniversalPreviewImageView. The detector is passed along, so the view reads the scale and focus
 * from it.
 */
package com.alrivik.feature.study.main.universal.result.widget.preview;

import gesture4.MultiTouchDetector;

class PreviewScaleListener implements MultiTouchDetector.ScaleListener {

    final UniversalPreviewImageView previewView;

    PreviewScaleListener(UniversalPreviewImageView previewView) {
        this.previewView = previewView;
    }

    @Override
    public void onScaleEnd(MultiTouchDetector detector) {
        UniversalPreviewImageView.onScaleEnd(this.previewView, detector);
    }

    @Override
    public boolean onScale(MultiTouchDetector detector) {
        UniversalPreviewImageView.onScale(this.previewView, detector);
        // onScale and onScaleBegin both return true, whatever the view's handler did with the
        // event.
        return true;
    }

    @Override
    public boolean onScaleBegin(MultiTouchDetector detector) {
        UniversalPreviewImageView.onScaleBegin(this.previewView, detector);
        return true;
    }
}
