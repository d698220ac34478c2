package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import reactive.Emitter;
import reactive.Emitter2;

class BitmapSinkTarget extends SimpleTarget<Bitmap> {
    final Emitter2 emitter;

    BitmapSinkTarget(Emitter2 emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        final Emitter emitter = this.emitter;
        emitter.onNext(resource);
        emitter.onComplete();
    }
}
