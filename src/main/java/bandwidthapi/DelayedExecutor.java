package bandwidthapi;

import service.ServiceModule;

/**
 * Delayed-run service of the bandwidth module (the signal lamp re-checks its state through it);
 * the app registers its thread pool adapter under this class.
 */
public interface DelayedExecutor extends ServiceModule {

    void executeDelay(Runnable r, long delay);

    /** The bandwidth services need no setup of their own. */
    @Override
    default void init() {
    }

    @Override
    default void onCoreReady() {
    }
}
