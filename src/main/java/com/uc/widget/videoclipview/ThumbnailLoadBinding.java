/*
 * Pairs one thumbnail item with its list's shared host listener, through which bindFrame and frame
 * callbacks reach the host view, loader and cover bitmap.
 */
package com.uc.widget.videoclipview;

class ThumbnailLoadBinding implements VideoFrameThumbnailView.ThumbnailView.ThumbnailLoadListener {
    final VideoFrameThumbnailView.ThumbnailHostListener owner;
    final VideoFrameThumbnailView.ThumbnailView view;

    ThumbnailLoadBinding(VideoFrameThumbnailView.ThumbnailHostListener thumbnailHostListener, VideoFrameThumbnailView.ThumbnailView thumbnailView) {
        this.owner = thumbnailHostListener;
        this.view = thumbnailView;
    }
}
