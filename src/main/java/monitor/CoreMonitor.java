package monitor;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches the web core: its loading (start, success with the time it took, failure with the error) and the
 * statistics the core reports, all recorded through a {@link CoreMonitorFactory}. Until {@link #start()} is called
 * (once the app is idle) the factory may hold events; start sends out what it holds.
 */
public class CoreMonitor {

    private static final String CATEGORY = "webcore";

    private final CoreMonitorFactory factory;
    private volatile boolean started;
    private long loadStartTime;

    public CoreMonitor(CoreMonitorFactory factory) {
        this.factory = factory;
    }

    public void start() {
        started = true;
        factory.flushEvents();
    }

    public boolean isStarted() {
        return started;
    }

    public void onLoadStart() {
        loadStartTime = SystemClock.elapsedRealtime();
        factory.recordEventWithParams(CATEGORY, "load_start");
    }

    public void onLoadSuccess() {
        long cost = loadStartTime == 0 ? 0 : SystemClock.elapsedRealtime() - loadStartTime;
        factory.recordEventWithParams(CATEGORY, "load_success", "cost", String.valueOf(cost));
    }

    public void onLoadFailed(int code, String name, String msg) {
        factory.recordEventWithParams(CATEGORY, "load_failed", "code", String.valueOf(code),
                "name", name == null ? "" : name, "msg", msg == null ? "" : msg);
    }

    /** A statistic the core reported: module, event and its dimensions. */
    public void onStat(String moduleCode, String event, Map<?, ?> dims) {
        if (event == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (dims != null) {
            for (Map.Entry<?, ?> entry : dims.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
        factory.recordEvent(moduleCode == null ? CATEGORY : moduleCode, event, params);
    }

    public void recordEvent(String category, String eventId, HashMap<String, String> params) {
        factory.recordEvent(category, eventId, params);
    }
}
