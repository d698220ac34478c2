package imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileInputStream;
import java.util.Map;

/**
 * Loads images for textures shown by the Flutter side: from a file, over http, from a stream or
 * from the media store, scaled to the target size. Results arrive through {@link Callback}.
 */
public interface TransformListener {

    interface Callback {
        /**
         * @param bitmap the loaded image, or null when loading failed
         */
        void onBitmapReady(Bitmap bitmap);
    }

    void loadFile(String uri, int targetWidth, int targetHeight, Callback callback, Context context, int pageId);

    void loadHttp(String uri, int targetWidth, int targetHeight, Callback callback, Context context,
                  Map<String, String> headers, int pageId);

    void loadStream(FileInputStream inputStream, int targetWidth, int targetHeight, Callback callback,
                    Context context, int pageId);

    void loadUri(int textureId, int mediaType, String uri, int targetWidth, int targetHeight, Callback callback,
                 Context context, int orientation, int pageId);

    /** Drops every load and cached image. */
    void destroy();

    /** Drops the loads and cached images of one page. */
    void destroyPage(int pageId);
}
