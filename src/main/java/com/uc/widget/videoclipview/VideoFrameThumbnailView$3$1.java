/*
 * Runnable that takes the host view from a scroll-state holder and asks it to request frames for
 * every thumbnail.
 */
package com.uc.widget.videoclipview;

class VideoFrameThumbnailView$3$1 implements Runnable {
    final VideoFrameThumbnailView.ScrollStateOwner scrollOwner;

    VideoFrameThumbnailView$3$1(VideoFrameThumbnailView.ScrollStateOwner owner) {
        this.scrollOwner = owner;
    }

    @Override
    public void run() {
        VideoFrameThumbnailView.requestAllFrames(scrollOwner.view);
    }
}
