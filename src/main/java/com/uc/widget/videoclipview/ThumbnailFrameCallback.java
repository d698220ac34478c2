/*
 * Delivers one decoded frame to a thumbnail's ImageView. A result is dropped unless it has a
 * bitmap and its timestamp still equals the position the item is bound to, because a recycled item
 * may have been rebound since the request. When last-frame covers are on, it also keeps the bitmap
 * weakly as the shared cover.
 */
package com.uc.widget.videoclipview;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class ThumbnailFrameCallback implements AbstractVideoFrameLoader.FrameResultCallback {
    final ThumbnailLoadBinding bindingOwner;
    final ImageView imageView;

    ThumbnailFrameCallback(ThumbnailLoadBinding binding, ImageView view) {
        this.bindingOwner = binding;
        this.imageView = view;
    }

    @Override
    public void onFrameLoaded(long timestampMs, boolean success, Bitmap bitmap) {
        // The success flag is not consulted here; a non-null bitmap is enough.
        if (bitmap != null && this.bindingOwner.view.position.longValue() == timestampMs) {
            if (this.bindingOwner.owner.view.useLastFrameAsCover) {
                boolean firstCover = this.bindingOwner.owner.cachedBitmap == null;
                this.bindingOwner.owner.cachedBitmap = new WeakReference<>(bitmap);
                // Only the first stored cover calls notifyDataSetChanged, so items already showing
                // the placeholder rebind and pick it up; later frames just replace the reference.
                if (firstCover) {
                    this.bindingOwner.owner.view.adapter.notifyDataSetChanged();
                }
            }
            this.imageView.setImageBitmap(bitmap);
        }
    }
}
