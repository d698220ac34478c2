/*
 * Runnable kept as the clip view's pending layout action; when posted, it runs the selection
 * update.
 */
package com.uc.widget.videoclipview;

class VideoClipView$4 implements Runnable {
    final VideoClipView clipView;

    VideoClipView$4(VideoClipView videoClipView) {
        clipView = videoClipView;
    }

    @Override
    public void run() {
        VideoClipView.updateSelection(clipView);
    }
}
