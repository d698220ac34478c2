package schedule;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide once-a-minute tick for registered listeners (backup tasks add up their running
 * time on it; appointed backup windows re-check the clock on it). The tick runs on the main
 * thread only while at least one listener is registered.
 */
public class ScheduleListenerRegistry {

    public interface ScheduleListener {
        /**
         * Called on every tick; by default it refreshes the listener.
         */
        default void onTick() {
            refresh();
        }

        default void refresh() {
        }
    }

    private static final long TICK_INTERVAL_MS = 60 * 1000L;

    private static class InstanceHolder {
        static final ScheduleListenerRegistry instance = new ScheduleListenerRegistry();
    }

    public static ScheduleListenerRegistry getInstance() {
        return InstanceHolder.instance;
    }

    private final List<ScheduleListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tickRunnable = this::tick;

    private ScheduleListenerRegistry() {
    }

    public synchronized void register(ScheduleListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            handler.postDelayed(tickRunnable, TICK_INTERVAL_MS);
        }
    }

    public synchronized void unregister(ScheduleListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            handler.removeCallbacks(tickRunnable);
        }
    }

    private void tick() {
        List<ScheduleListener> current;
        synchronized (this) {
            if (listeners.isEmpty()) {
                return;
            }
            current = new ArrayList<>(listeners);
            handler.postDelayed(tickRunnable, TICK_INTERVAL_MS);
        }
        for (ScheduleListener listener : current) {
            listener.onTick();
        }
    }
}
