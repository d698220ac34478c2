package bandwidthapi;

import java.util.Map;

import service.ServiceModule;

/**
 * Stat service of the bandwidth module: the app registers its implementation with the
 * ServiceRegistry under this class, and the module commits its events through it.
 */
public interface StatApi extends ServiceModule {

    void commit(String bundleName, int ev_ac, String arg1, String arg2, String arg3,
                String arg4, Map<String, String> stats);

    /** The bandwidth services need no setup of their own. */
    @Override
    default void init() {
    }

    @Override
    default void onCoreReady() {
    }
}
