/*
 * RxJava ObservableOnSubscribe that emits the one stored bitmap and then completes, each time it
 * is subscribed.
 */
package com.alrivik.feature.study.main.ai;

import android.graphics.Bitmap;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class BitmapObservable implements ObservableOnSubscribe {
    public final Bitmap bitmap;

    public BitmapObservable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        Bitmap bitmap = this.bitmap;
        // In RxJava 2, a null bitmap here makes onNext signal an error instead of a value.
        emitter.onNext(bitmap);
        emitter.onComplete();
    }
}
