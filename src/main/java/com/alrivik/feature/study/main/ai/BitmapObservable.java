package com.alrivik.feature.study.main.ai;

import android.graphics.Bitmap;

import reactive.Emitter2;
import reactive.SubscribeSource;

/**
 * Emits the one bitmap and then completes, for each subscriber.
 */
public final class BitmapObservable implements SubscribeSource {
    public final Bitmap bitmap;

    public BitmapObservable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final void subscribe(Emitter2 emitter) {
        Bitmap bitmap = this.bitmap;
        emitter.onNext(bitmap);
        emitter.onComplete();
    }
}
