package com.alrivik.feature.selsara.detail.widget;

import android.graphics.Bitmap;

import io.reactivex.functions.Function;

/**
 * Maps a page image path to its decoded bitmap with the given loader. RxJava streams carry no
 * nulls, so a file that cannot be decoded becomes an empty 1x1 bitmap (the page stays blank).
 */
public final class PdfBitmapMapper implements Function<String, Bitmap> {
    private final PdfThumbLoader loader;

    public PdfBitmapMapper(PdfThumbLoader loader) {
        this.loader = loader;
    }

    @Override
    public Bitmap apply(String path) {
        Bitmap bitmap = loader.load(path);
        return bitmap != null ? bitmap : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
}
