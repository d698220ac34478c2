/*
 * Reports either the bitmap loaded for a url or an error message for it.
 */
package app.widget;

import android.graphics.Bitmap;

/**
 * Image loading listener interface.
 */
public interface ImageLoadListener {
    void onImageLoaded(String url, Bitmap bitmap);
    void onLoadingFailed(String url, String error);
}
