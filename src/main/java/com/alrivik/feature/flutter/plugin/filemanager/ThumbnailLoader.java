/*
 * Serves thumbnail requests from one shared instance. A request is answered at once from the cache
 * file named by ImageHelper.getThumbnailFile; otherwise a ThumbnailTask is posted to a lazily
 * started background HandlerThread.
 */
package com.alrivik.feature.flutter.plugin.filemanager;

import android.os.HandlerThread;

import java.io.File;

import app.context2.AppContextHolder;
import app.context2.DelayedTaskHandler;
import app.flutter.filemanager.Placeholder;
import app.flutter.filemanager.ThumbnailTask;

public class ThumbnailLoader {
    private DelayedTaskHandler handler;
    private HandlerThread workerThread;

    ThumbnailLoader(Placeholder instance) {
    }

    public static ThumbnailLoader getInstance() {
        return InstanceHolder.getInstance();
    }

    public void requestThumbnail(String filePath, int width, int height, ThumbnailCallback callback) {
        final File file = ImageHelper.getThumbnailFile(AppContextHolder.getContext(), filePath, width, height);
        // A cached file is reported only when a callback exists; with a null callback the task is
        // still posted.
        if (file.exists() && callback != null) {
            callback.onThumbnailReady(file.getAbsolutePath(), "");
            return;
        }

        // The worker thread and its handler are created on the first cache miss and reused
        // afterwards, so all posted tasks share that one thread.
        if (workerThread == null && (workerThread == null)) {
            workerThread = new HandlerThread("VideoThumbThread");
            workerThread.start();
            handler = new DelayedTaskHandler("VideoThumbHandler", workerThread.getLooper());
        }
        ThumbnailTask task = new ThumbnailTask(filePath, width, height, callback);
        handler.post(task);
    }

    public interface ThumbnailCallback {
        void onThumbnailReady(String path, String error);
    }

    /**
     * The holder class defers creating the instance until getInstance first touches it, relying on
     * class initialization to create it once.
     */
    static class InstanceHolder {
        private static final ThumbnailLoader INSTANCE = new ThumbnailLoader(null);

        static ThumbnailLoader getInstance() {
            return INSTANCE;
        }
    }
}
