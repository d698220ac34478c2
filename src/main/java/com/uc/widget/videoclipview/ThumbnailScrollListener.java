/*
 * Receives scrolling-state changes from the thumbnail list: true while dragging, false when idle.
 */
package com.uc.widget.videoclipview;

class ThumbnailScrollListener implements VideoFrameThumbnailView.ThumbnailViewListener {
    public void onScrollingChanged(boolean scrolling) {
        throw null;
    }
}
