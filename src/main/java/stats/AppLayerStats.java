package stats;

import com.alrivik.business.stat.StatAgent;

/**
 * Stat events of the app worker's bundles: one event per outcome (appworker_bundle_result,
 * appworker_create) naming the bundle and its result code. Category "appworker" and the key names
 * are a GUESS; the callers give only the action, the bundle and the result.
 */
public class AppLayerStats {
    public static void report(String action, String bundleName, String result) {
        StatAgent.onEvent("appworker", action, "bundle_name", bundleName == null ? "" : bundleName, "result", result);
    }
}
