package concurrency;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.bandwidth.signallamp.ImmSignalLampAdapter;
import app.bandwidth.signallamp.SignalLampAdapter;
import transform.TransformListener;

/**
 * The signal-lamp tasks by name (registered by BandwidthManager2) and the one adapter that lends
 * them bandwidth; BandwidthSignalTask casts it to ImmSignalLampAdapter.
 */
public class TaskRegistry {

    private static final TaskRegistry INSTANCE = new TaskRegistry();

    private final Map<String, TransformListener> tasks = new ConcurrentHashMap<>();
    private final SignalLampAdapter adapter = new ImmSignalLampAdapter();

    public static TaskRegistry getInstance() {
        return INSTANCE;
    }

    public void register(String name, TransformListener task) {
        tasks.put(name, task);
    }

    public SignalLampAdapter getAdapter() {
        return adapter;
    }
}
