/*
 * Gives drag feedback for the long-image crop view. applyPair shows a tip only during a touch
 * drag, and only while the kept part of the image is at least as tall as the preview view. It then
 * shows just the tip for the dragged edge. applyTriple turns a touch phase into a stat action,
 * which is logged on a worker.
 */
package com.alrivik.feature.study.main.detector.image.longcrop;

import android.view.View;

import com.alrivik.feature.study.main.detector.image.longcrop.widget.LongImagePreviewView;
import com.ucweb.common.util.thread.ThreadManager;

import flags.FlagListener;

class CropDragHandler implements FlagListener {

    final LongImageCropWindow window;

    final LongImagePreviewView previewView;

    final View tipTop;

    final View tipBottom;

    CropDragHandler(LongImageCropWindow window, LongImagePreviewView previewView, View tipTop, View tipBottom) {
        this.window = window;
        this.previewView = previewView;
        this.tipTop = tipTop;
        this.tipBottom = tipBottom;
    }

    @Override
    public void applyPair(boolean fromTouch, boolean onTop) {
        // This is the fraction of the image left after both crops. With top 0.1 and bottom 0.2 it
        // is 0.7, so a 3000-pixel preview height keeps 2100 pixels.
        float previewRatio = (1 - LongImageCropWindow.getCropView(window).getTopOffsetRatio() - LongImageCropWindow.getCropView(window).getBottomOffsetRatio());
        float previewHeight = previewView.getPreviewHeight();
        if (!fromTouch || previewRatio * previewHeight < previewView.getHeight()) {
            tipTop.setVisibility(View.GONE);
            tipBottom.setVisibility(View.GONE);
        } else {
            tipTop.setVisibility(onTop ? View.VISIBLE : View.GONE);
            tipBottom.setVisibility(onTop ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void applyTriple(boolean fromLongTouch, boolean fromShortTouch, boolean onScroll) {
        // The flags are checked in order (long, short, scroll) and the first true one wins. If all
        // are false, nothing is logged.
        String action = fromLongTouch ? "down" : fromShortTouch ? "up" : (onScroll ? "preview" : null);
        if (action == null) {
            return;
        }
        ThreadManager.execute(new TrackCropActionTask(this, action));
    }
}
