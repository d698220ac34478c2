/*
 * Bridges a Glide bitmap request to an RxJava emitter. A failed load emits null and then completes
 * the stream; a ready resource returns without emitting anything.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class GlideBitmapListener implements RequestListener {
    final io.reactivex.ObservableEmitter emitter;

    GlideBitmapListener(io.reactivex.ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public boolean onLoadFailed(GlideException glideException, Object model, Target target, boolean isFirstResource) {
        io.reactivex.Emitter emitter = this.emitter;
        emitter.onNext(null);
        emitter.onComplete();
        // Returning false lets Glide go on with its normal failure handling, such as showing an
        // error placeholder.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Bitmap bitmap = (Bitmap) resource;
        return false;
    }
}
