package preload;

import compass.CompassListener;

/**
 * Starts a compass listener off the calling thread, once; a later start after the first one does nothing.
 */
public class PreloadTask {

    private final CompassListener listener;
    private volatile boolean started;

    public PreloadTask(CompassListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Thread thread = new Thread(listener::start, "compass-preload");
        thread.setDaemon(true);
        thread.start();
    }

    public boolean isStarted() {
        return started;
    }
}
