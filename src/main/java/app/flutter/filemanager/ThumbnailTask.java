/*
 * Generates a video thumbnail at the requested width and height with VideoThumbnailHelper. It
 * passes the resulting path and error text to a ThumbnailCallback, posted through
 * ThreadManager.post(2, …). Because Throwable is caught, even errors end as an empty path plus the
 * throwable's message, which may be null.
 */
package app.flutter.filemanager;

import com.alrivik.feature.flutter.plugin.filemanager.ThumbnailLoader.ThumbnailCallback;
import com.alrivik.feature.flutter.plugin.filemanager.VideoThumbnailHelper;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;

public final class ThumbnailTask implements Runnable {
    public final String path;
    public final int width;
    public final int height;
    public final ThumbnailCallback callback;

    public ThumbnailTask(String path, int width, int height, ThumbnailCallback callback) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String path = this.path;
        int width = this.width;
        int height = this.height;
        String thumbPath = "";
        String error;
        try {
            thumbPath = VideoThumbnailHelper.generateVideoThumbnail(AppContextHolder.getContext(), path, width, height);
            error = "";
        } catch (Throwable e) {
            error = e.getMessage();
        }
        ThumbnailCallback callback = this.callback;
        // A null callback drops the outcome, although the thumbnail work has already run.
        if (callback != null) {
            // thumbPath and error are assigned more than once, so they are copied to
            // single-assignment locals that the lambda may capture.
            String resultPath = thumbPath;
            String resultError = error;
            ThreadManager.post(2, () -> callback.onThumbnailReady(resultPath, resultError));
        }
    }
}
