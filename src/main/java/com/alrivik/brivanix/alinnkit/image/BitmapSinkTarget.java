/*
 * Glide target that bridges a bitmap load into an Rx observable by pushing the ready bitmap to the
 * stored emitter.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.ObservableEmitter;

class BitmapSinkTarget extends SimpleTarget<Bitmap> {
    final ObservableEmitter emitter;

    BitmapSinkTarget(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        final ObservableEmitter emitter = this.emitter;
        emitter.onNext(resource);
        // Completing right after onNext ends the stream once the first bitmap is delivered.
        emitter.onComplete();
    }
}
