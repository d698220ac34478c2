/*
 * Puts an already decoded ImageDrawable into one grid cell's thumbnail view; it must run on the UI
 * thread, since Android views may only be changed there.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import com.uc.imagecodec.export.ImageDrawable;

public final class ImageSetRunnable implements Runnable {
    public final ImageDrawable drawable;
    public final PicPickAdapter.ItemViewHolder holder;

    public ImageSetRunnable(PicPickAdapter.ItemViewHolder itemViewHolder, ImageDrawable imageDrawable) {
        this.holder = itemViewHolder;
        this.drawable = imageDrawable;
    }

    @Override
    public final void run() {
        this.holder.thumbImage.setImageDrawable(this.drawable);
    }
}
