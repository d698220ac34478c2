/*
 * Declares a decoder contract: read an image's size from a URI, decode a rectangle at a sample
 * size, report readiness, and release resources.
 */
package com.alrivik.feature.study.result.imagebg.region;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * An interface for region decoders.
 */
public interface RegionDecoder {

    @NonNull
    Point readSize(Context context, @NonNull Uri uri) throws Exception;

    @NonNull
    Bitmap decodeRegion(@NonNull Rect rect, int sampleSize);

    boolean isReady();

    void recycle();

}
