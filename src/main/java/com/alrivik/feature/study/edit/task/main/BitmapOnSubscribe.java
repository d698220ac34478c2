/*
 * Emits the one bitmap it was built with to each subscriber and then completes, which turns an
 * existing bitmap into a single-item Observable.
 */
package com.alrivik.feature.study.edit.task.main;

import android.graphics.Bitmap;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

public final class BitmapOnSubscribe implements ObservableOnSubscribe {

    public final Bitmap bitmap;

    public BitmapOnSubscribe(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        emitter.onNext(bitmap);
        emitter.onComplete();
    }
}
