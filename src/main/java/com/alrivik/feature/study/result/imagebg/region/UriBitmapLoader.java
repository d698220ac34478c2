package com.alrivik.feature.study.result.imagebg.region;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * A convenience interface that loads bitmap from URI into Bitmap.
 */
public interface UriBitmapLoader {
    /**
     * Returns a non-null bitmap; load failures are thrown rather than reported as null.
     */
    @NonNull
    Bitmap load(Context context, @NonNull Uri uri) throws Exception;
}
