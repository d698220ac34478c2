/*
 * A preview-adapter listener bound to one PhotoPreWindow, kept in a public final field. It
 * declares no methods of its own.
 */
package app.camera.dispatch;

import com.alrivik.feature.filepicker.camera.image.PhotoPreAdapter;
import com.alrivik.feature.filepicker.camera.image.PhotoPreWindow;

public final class PhotoPreCallback implements PhotoPreAdapter.PhotoPreListener {
    public final PhotoPreWindow photoPreWindow;

    public PhotoPreCallback(PhotoPreWindow photoPreWindow) {
        this.photoPreWindow = photoPreWindow;
    }
}
