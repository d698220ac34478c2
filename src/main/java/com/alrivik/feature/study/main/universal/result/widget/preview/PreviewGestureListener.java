/*
 * Passes the down, scroll and single-tap callbacks of a GestureDetector to static handlers on
 * UniversalPreviewImageView. The events are handed over unchanged.
 */
package com.alrivik.feature.study.main.universal.result.widget.preview;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PreviewGestureListener extends GestureDetector.SimpleOnGestureListener {

    final UniversalPreviewImageView previewView;

    PreviewGestureListener(UniversalPreviewImageView previewView) {
        this.previewView = previewView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        UniversalPreviewImageView.onTouchDown(this.previewView, e);
        // Down and single tap report the event as handled whatever the handler did.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        UniversalPreviewImageView.onScroll(this.previewView, e1, e2, distanceX, distanceY);
        // Scroll returns false, so this listener never reports a scroll as consumed, even though
        // the view has already handled it.
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        UniversalPreviewImageView.onSingleTap(this.previewView, e);
        return true;
    }
}
