/*
 * Finishes the enter animation of a SharedElementPreview. When the animation ends on a preview
 * that is not released, it copies the image from the animated view into the target view. If the
 * drawable holds no bitmap, it instead reloads the file with caches bypassed, then clears the
 * animated view. On both end and cancel it reports through the PreviewCallbackHolder, passing true
 * only for an end on an unreleased preview.
 */
package com.alrivik.feature.study.edit.task.main;

import android.animation.Animator;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import imageloader.ImageLoader;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norveza.controller.ad.huichuan.view.ui.widget.RoundedDrawable;

import java.io.File;

class PreviewAnimatorListener implements Animator.AnimatorListener {

    final SharedElementPreview preview;

    PreviewAnimatorListener(SharedElementPreview preview) {
        this.preview = preview;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A released preview skips the handoff, since release already cleared and removed the
        // animated view.
        if (!SharedElementPreview.isReleased(preview)) {
            // 动画后直接显示图片
            if (SharedElementPreview.getTargetView(preview) != null) {
                // Both drawable kinds expose their bitmap, so the target reuses it without
                // decoding again; BitmapDrawable is tested first.
                if (SharedElementPreview.getImageView(preview).getDrawable() instanceof BitmapDrawable) {
                    BitmapDrawable drawable = (BitmapDrawable) SharedElementPreview.getImageView(preview).getDrawable();
                    SharedElementPreview.getTargetView(preview).setImageBitmap(drawable.getBitmap());
                } else if (SharedElementPreview.getImageView(preview).getDrawable() instanceof RoundedDrawable) {
                    RoundedDrawable drawable = (RoundedDrawable) SharedElementPreview.getImageView(preview).getDrawable();
                    SharedElementPreview.getTargetView(preview).setImageBitmap(drawable.getBitmap());
                } else if (!TextUtils.isEmpty(SharedElementPreview.getImagePath(preview))) {
                    ImageLoader.with(SharedElementPreview.getContext(preview))
                            .load(new File(SharedElementPreview.getImagePath(preview)))
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(SharedElementPreview.getTargetView(preview));
                }
            }
            // The animated view's drawable is dropped after the copy, so the target keeps the
            // bitmap.
            SharedElementPreview.clearImage(preview);
        }
        if (SharedElementPreview.getCallback(preview) != null) {
            // The callback is cast to PreviewCallbackHolder; a callback of any other type would
            // throw here.
            TakePicPreviewView.hidePreviewAnimation(((PreviewCallbackHolder) SharedElementPreview.getCallback(preview)).view, ((PreviewCallbackHolder) SharedElementPreview.getCallback(preview)).callback, !SharedElementPreview.isReleased(preview));
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel never hands the image to the target and always reports false.
        SharedElementPreview.clearImage(preview);
        if (SharedElementPreview.getCallback(preview) != null) {
            TakePicPreviewView.hidePreviewAnimation(((PreviewCallbackHolder) SharedElementPreview.getCallback(preview)).view, ((PreviewCallbackHolder) SharedElementPreview.getCallback(preview)).callback, false);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
