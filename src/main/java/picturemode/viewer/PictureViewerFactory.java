/*
 * Static entry point for a PictureViewer: it first checks that a PictureViewerLoader can be
 * constructed and only then builds a PictureViewerImpl from the given context, skin provider,
 * listener and config.
 */
package picturemode.viewer;

import android.content.Context;
import android.util.Log;

import com.uc.picturemode.pictureviewer.PictureViewerImpl;
import com.uc.picturemode.pictureviewer.PictureViewerLoader;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewer;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerConfig;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerListener;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;
import com.uc.picturemode.webview.export.annotations.Api;

@Api
public final class PictureViewerFactory {

    /**
     * Create a picture viewer instance, or null if initialization fails
     */
    public static PictureViewer create(Context context, PictureViewerSkinProvider provider, PictureViewerListener listener, PictureViewerConfig config) {
        // The loader is built under the class lock, so concurrent create calls construct it one at
        // a time. An exception is logged with tag "pictureviewer" and yields null, while the
        // viewer itself is built after the lock is released.
        synchronized (PictureViewerFactory.class) {
            PictureViewerLoader inst = null;
            try {
                inst = new PictureViewerLoader();
            } catch (Exception e) {
                Log.e("pictureviewer", "init failed:" + e.toString());
            }

            if (inst == null) {
                return null;
            }
        }

        return new PictureViewerImpl(context, provider, listener, config);
    }

}
