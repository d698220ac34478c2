/*
 * Interface for decoding the whole image at a Uri into a non-null Bitmap; any failure is thrown as
 * an exception.
 */
package com.alrivik.ui.imageview.region;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

public interface BitmapDecoder {
    @NonNull
    Bitmap decode(Context context, @NonNull Uri uri) throws Exception;
}
