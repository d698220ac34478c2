/*
 * Holds one PhotoView in a final field, typed as a PhotoViewMarker.
 */
package app.photoview;

import com.alrivik.feature.mellazo2.photoviewer.photoview.PhotoView;

public final class PhotoViewRef implements PhotoViewMarker {

    public final PhotoView photoView;

    public PhotoViewRef(PhotoView photoView) {
        this.photoView = photoView;
    }
}
