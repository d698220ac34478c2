package com.alrivik.feature.study.result.imagebg.region;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;

/**
 * Decodes regions of an image with the platform {@link BitmapRegionDecoder} in the given bitmap config.
 */
public class SkiaImageRegionDecoder implements RegionDecoder {

    private final Bitmap.Config bitmapConfig;
    private BitmapRegionDecoder decoder;

    public SkiaImageRegionDecoder() {
        this(null);
    }

    public SkiaImageRegionDecoder(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig != null ? bitmapConfig : Bitmap.Config.RGB_565;
    }

    @NonNull
    @Override
    public Point readSize(Context context, @NonNull Uri uri) throws Exception {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            decoder = BitmapRegionDecoder.newInstance(uri.getPath(), false);
        } else {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                decoder = BitmapRegionDecoder.newInstance(in, false);
            }
        }
        return new Point(decoder.getWidth(), decoder.getHeight());
    }

    @NonNull
    @Override
    public synchronized Bitmap decodeRegion(@NonNull Rect rect, int sampleSize) {
        if (decoder == null || decoder.isRecycled()) {
            throw new IllegalStateException("Cannot decode region after decoder has been recycled");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = bitmapConfig;
        Bitmap bitmap = decoder.decodeRegion(rect, options);
        if (bitmap == null) {
            throw new RuntimeException("Skia image decoder returned null bitmap - image format may not be supported");
        }
        return bitmap;
    }

    @Override
    public synchronized boolean isReady() {
        return decoder != null && !decoder.isRecycled();
    }

    @Override
    public synchronized void recycle() {
        if (decoder != null) {
            decoder.recycle();
        }
    }
}
