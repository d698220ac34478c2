/*
 * Applies a stored start and end position to a SetAnchorSeekBar on the next pre-draw pass, just
 * before the bars draw, and then unregisters itself.
 */
package com.alrivik.feature.video.player.view.setanchor;

import android.view.ViewTreeObserver;

public final class SeekBarPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final int endPosition;

    final SetAnchorSeekBar seekBar;

    final int startPosition;

    SeekBarPreDrawListener(SetAnchorSeekBar setAnchorSeekBar, int i, int i2) {
        this.seekBar = setAnchorSeekBar;
        this.startPosition = i;
        this.endPosition = i2;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public boolean onPreDraw() {
        // Unregistering first makes this run only once, and returning true lets the frame draw.
        this.seekBar.getSeekbarLeft().getViewTreeObserver().removeOnPreDrawListener(this);
        this.seekBar.setProgresses(this.startPosition, this.endPosition);
        return true;
    }
}
