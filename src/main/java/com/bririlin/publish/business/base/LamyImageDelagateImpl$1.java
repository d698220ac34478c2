/*
 * Decode listener that puts a codec-decoded drawable into the view it was given. A GIF drawable
 * gets loop count 0 and is started first. The ImageOptions argument is not kept.
 */
package com.bririlin.publish.business.base;

import android.widget.ImageView;

import com.uc.imagecodec.decoder.gif.GifDrawable;
import com.uc.imagecodec.export.ImageDecodeListener;
import com.uc.imagecodec.export.ImageDrawable;

class LamyImageDelagateImpl$1 implements ImageDecodeListener {

    final /* synthetic */ ImageView imageView;

    LamyImageDelagateImpl$1(ImageOptions imageOptions, ImageView view) {
        this.imageView = view;
    }

    @Override
    public void onDecodeStarted() {
    }

    @Override
    public void onDecodeFinished(ImageDrawable drawable) {
        if (drawable instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) drawable;
            gifDrawable.setLoopCount(0);
            gifDrawable.start();
        }
        // Posting through the view runs setImageDrawable on the view's thread 300 ms later. By
        // then the image loader's own display for the view may already have been applied.
        this.imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LamyImageDelagateImpl$1.this.imageView.setImageDrawable(drawable);
            }
        }, 300L);
    }

    @Override
    public void onDecodeFailed() {
    }
}
