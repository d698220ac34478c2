/*
 * Interface for region decoders: decodeBounds reads an image's size from a Uri, and decodeRegion,
 * which takes no Uri, decodes sampled rectangles from the source the implementation already holds.
 */
package com.alrivik.ui.imageview.region;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;

public interface ImageRegionDecoder {

    @NonNull
    Point decodeBounds(Context context, @NonNull Uri uri) throws Exception;

    @NonNull
    Bitmap decodeRegion(@NonNull Rect sRect, int sampleSize);

    boolean isReady();

    void recycle();
}
