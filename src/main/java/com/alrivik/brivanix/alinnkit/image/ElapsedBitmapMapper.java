package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;
import android.os.SystemClock;

import rx.functional.Function2;

public final class ElapsedBitmapMapper implements Function2 {

    public ElapsedBitmapMapper(long startMs) {
    }

    @Override // rxfunctions.Function2
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        SystemClock.uptimeMillis();
        return bitmap;
    }
}
