package downloadstat;

import java.util.HashMap;

import bandwidthapi.StatApi;
import service.registry.ServiceRegistry;

/**
 * Download events of the bandwidth module (6 started, 7 completed, 8 failed), committed for the
 * downloaded bundle through the StatApi the app registered; nothing is sent before that.
 */
public final class StatReporter {

    private StatReporter() {
    }

    public static void report(String bundleName, int evAc) {
        StatApi api = ServiceRegistry.get(StatApi.class);
        if (api != null) {
            api.commit(bundleName, evAc, "", "", "", "", new HashMap<>());
        }
    }
}
