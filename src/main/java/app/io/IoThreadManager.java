package app.io;

import android.os.HandlerThread;

/** Background file IO thread that serializes a sequence of chunk writes coming from download threads. */
public class IoThreadManager {
    private DownloadHandler handler;
    private HandlerThread thread;

    /**
     * Holder idiom: the IO thread is only created when getInstance is first called, and class
     * loading makes that creation happen once.
     */
    private static class Holder {
        private static final IoThreadManager instance = new IoThreadManager();
    }

    IoThreadManager() {
        // The thread is started before getLooper is called, because a HandlerThread has no looper
        // until it runs.
        thread = new HandlerThread("IOThread");
        thread.start();
        handler = new DownloadHandler(thread.getLooper());
    }

    public static IoThreadManager getInstance() {
        return Holder.instance;
    }

    public DownloadHandler getHandler() {
        return handler;
    }
}
