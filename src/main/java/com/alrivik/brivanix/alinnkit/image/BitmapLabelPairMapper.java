/*
 * Rx mapping step that replaces each incoming string with a Pair of the bitmap and label captured
 * at construction, so the next stage receives both together.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;
import android.util.Pair;

import io.reactivex.functions.Function;

public final class BitmapLabelPairMapper implements Function {
    public final String label;
    public final Bitmap bmp;

    public BitmapLabelPairMapper(Bitmap bmp, String label) {
        this.bmp = bmp;
        this.label = label;
    }

    @Override // rxfunctions.Function2
    public final Object apply(Object obj) {
        String str = (String) obj;
        return new Pair<Bitmap, String>(bmp, label);
    }
}
