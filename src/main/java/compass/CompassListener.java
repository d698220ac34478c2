package compass;

import com.alrivik.feature.compass.CompassConfig;

/**
 * Brings the compass container's settings to the web core once the core is ready: starting it re-evaluates the
 * precache state of the compass config, which depends on switches read after start-up.
 */
public class CompassListener {

    private final CompassConfig config;
    private volatile boolean started;

    public CompassListener(CompassConfig config) {
        this.config = config;
    }

    public CompassConfig getConfig() {
        return config;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        config.updatePrecacheState();
    }

    public boolean isStarted() {
        return started;
    }
}
