/*
 * Puts a decoded ImageDrawable into a list item's thumbnail view when run. Packaging the
 * assignment as a Runnable lets a caller post it or run it later.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import com.uc.imagecodec.export.ImageDrawable;

public final class DrawableApplyRunnable implements Runnable {
    public final PicPickAdapter.ItemViewHolder viewHolder;
    public final ImageDrawable drawable;

    public DrawableApplyRunnable(PicPickAdapter.ItemViewHolder itemViewHolder, ImageDrawable imageDrawable) {
        this.viewHolder = itemViewHolder;
        this.drawable = imageDrawable;
    }

    @Override
    public final void run() {
        this.viewHolder.thumbImage.setImageDrawable(this.drawable);
    }
}
