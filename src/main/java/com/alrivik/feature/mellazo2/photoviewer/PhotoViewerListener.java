package com.alrivik.feature.mellazo2.photoviewer;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Listener of a photo viewer page; told about a long press on the picture with its bitmap.
 */
public interface PhotoViewerListener {
    default void onLongClick(View view, Bitmap bitmap) {
    }
}
