package app.image.options;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileInputStream;
import java.util.Map;

/**
 * Image decoder handed out by ImageLoaderManager: loads a bitmap from a URL, a file or a stream at
 * the asked size and delivers it to a {@link Callback}; requests are cancelled by view id.
 */
public interface ImageOptions {
    /** Receiver of a loaded bitmap. */
    interface Callback {
        void onBitmapReady(Bitmap bitmap);
    }

    void loadImage(String imgUrl, int width, int height, Callback callback, Context context, Map<String, String> headers, int forceGif);

    void loadImageWithParams(int width, int height, String ext, int index, int code, Callback callback, Context context, int flags, int handle);

    void cancel(int viewId);

    void loadFile(String filePath, int width, int height, Callback callback, Context context, int handle);

    void destroy();

    void loadStream(FileInputStream inputStream, int width, int height, Callback callback, Context context, int handle);
}
