/*
 * A scroll listener bound to one PhotoPreWindow, kept in a public final field. It declares no
 * methods of its own.
 */
package app.camera.dispatch;

import com.alrivik.feature.filepicker.camera.image.PhotoPreWindow;
import com.alrivik.feature.filepicker.section.LMRecyclerView;

public final class PhotoPreScrollListener implements LMRecyclerView.LMScrollListener {
    public final PhotoPreWindow photoPreWindow;

    public PhotoPreScrollListener(PhotoPreWindow photoPreWindow) {
        this.photoPreWindow = photoPreWindow;
    }
}
