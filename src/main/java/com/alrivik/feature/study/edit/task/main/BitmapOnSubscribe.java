package com.alrivik.feature.study.edit.task.main;

import android.graphics.Bitmap;

import reactive.EmissionSource;
import reactive.ItemEmitter;

public final class BitmapOnSubscribe implements EmissionSource {

    public final Bitmap bitmap;

    public BitmapOnSubscribe(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Emits the single bitmap, which may be null, and then completes.
     */
    @Override
    public final void emit(ItemEmitter emitter) {
        emitter.onNext(bitmap);
        emitter.onComplete();
    }
}
