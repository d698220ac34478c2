/*
 * Redeclares the four callbacks of Universal Image Loader's ImageLoadingListener, each keyed by
 * image URI and target View. They cover start, failure with a FailReason, cancellation, and
 * completion with the loaded Bitmap.
 */
package io.imageload;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public interface ImageLoadListener extends ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingCancelled(String imageUri, View view);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
}
