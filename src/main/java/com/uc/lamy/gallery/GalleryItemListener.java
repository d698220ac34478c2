package com.uc.lamy.gallery;

import android.view.View;

/**
 * Callbacks of a gallery pager page to its host: a tap on the page's picture, and whether the page's
 * item is the one on screen (only that one may start a video by itself).
 */
public interface GalleryItemListener {

    void onClick(View view);

    boolean isCurrentItem(LMGalleryItem item);

    /** The name the video page asks under; same as isCurrentItem. */
    default boolean canAutoPlay(LMGalleryItem item) {
        return isCurrentItem(item);
    }
}
