package app.bundle;

import java.util.HashMap;

/**
 * The host's monitor for the bundle cache, handed in at init and kept by BundleManagerHolder; it
 * receives the cache's stat records.
 */
public interface BundleMonitor {

    void onStat(HashMap<String, String> stats);
}
