/*
 * Glide target that records a loaded picture's intrinsic width and height on the upload task shown
 * by an item view. It writes only while the view still shows that task and its size slots are
 * unset.
 */
package com.talvovex.wellevex.tab.common.upload;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import mellazo.upload.MellaZoTask;

class UploadImageTarget extends SimpleTarget<Drawable> {
    final AITemGenUploadItemView itemView;
    final MellaZoTask item;

    UploadImageTarget(AITemGenUploadItemView itemView, MellaZoTask item) {
        this.itemView = itemView;
        this.item = item;
    }

    @Override // com.bumptech.glide.request.target.Target
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // only fill in the size when the view still shows this item and no size is known yet
        if (AITemGenUploadItemView.peekFileItem(this.itemView) == this.item && (this.item.getRetryCount() == 0 || this.item.getProgress() == 0)) {
            // Drawables without a size report a non-positive intrinsic size, so they are skipped
            // and no bogus dimensions are stored.
            if (resource == null || resource.getIntrinsicWidth() <= 0 || resource.getIntrinsicHeight() <= 0) {
                return;
            }
            // The width goes into setRetryCount and the height into setProgress;
            // buildRequestParams reads these back as image_width and image_height.
            this.item.setRetryCount(resource.getIntrinsicWidth());
            this.item.setProgress(resource.getIntrinsicHeight());
        }
    }
}
