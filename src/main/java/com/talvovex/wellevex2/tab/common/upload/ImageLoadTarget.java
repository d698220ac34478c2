/*
 * Glide target that receives the decoded image for one upload task. It records the image's
 * intrinsic size on that task and may fade the image in.
 */
package com.talvovex.wellevex2.tab.common.upload;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import mellazo.upload.MellaZoTask;
import cms.PelreTo;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class ImageLoadTarget extends SimpleTarget<Drawable> {
    /**
     * The item view that asked for the load; it is checked again when the result arrives.
     */
    final WelleVex2UploadItemView itemView;
    final MellaZoTask fileItem;

     ImageLoadTarget(WelleVex2UploadItemView itemView, MellaZoTask fileItem) {
        super();
        this.itemView = itemView;
        this.fileItem = fileItem;
    }

    @Override
    public void onResourceReady( Drawable resource, Transition<? super Drawable> transition) {
        Drawable drawable = (Drawable) resource;
        // Ignores late results in four cases: the view has since been bound to another task; both
        // counters are already non-zero, meaning the size was recorded; the drawable is missing;
        // or the drawable has no positive size.
        if (WelleVex2UploadItemView.fileItemOf(itemView) != fileItem || (fileItem.getRetryCount() != 0 && fileItem.getProgress() != 0) || drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // Stores the intrinsic width and height through setRetryCount and setProgress, so a second
        // load for the same task hits the guard above.
        fileItem.setRetryCount(drawable.getIntrinsicWidth());
        fileItem.setProgress(drawable.getIntrinsicHeight());
        // Fades in only when the view is on screen and the remote int "cms_ai_gen_upload_alpha"
        // equals 1, which is its default. Otherwise the image appears at whatever alpha it already
        // has.
        if (itemView.isShown() && itemView.getGlobalVisibleRect(new Rect()) && PelreTo.getIntValue("cms_ai_gen_upload_alpha", 1) == 1) {
            drawable.setAlpha(0);

            // Goes from fully transparent to opaque (0 to 255) over 150 ms through
            // DrawableAlphaUpdateListener.
            ValueAnimator animator = ValueAnimator.ofInt(0, 255);
            animator.setDuration(150L);
            animator.addUpdateListener(new DrawableAlphaUpdateListener(drawable));
            animator.start();
        }
    }
}
