/*
 * Rx mapping step that emits each incoming bitmap as it is, leaving the stream's values unchanged.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;
import android.os.SystemClock;

import io.reactivex.functions.Function;

public final class ElapsedBitmapMapper implements Function {

    public ElapsedBitmapMapper(long startMs) {
    }

    @Override // rxfunctions.Function2
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        SystemClock.uptimeMillis();
        return bitmap;
    }
}
