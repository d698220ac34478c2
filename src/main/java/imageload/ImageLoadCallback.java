package imageload;

import android.graphics.drawable.Drawable;

/**
 * Result of an asynchronous image load: the url (or path) that was loaded, the image (null when
 * the load failed) and the tag the caller passed with the request.
 */
public interface ImageLoadCallback {
    void onImageLoaded(String url, Drawable drawable, Object tag);
}
