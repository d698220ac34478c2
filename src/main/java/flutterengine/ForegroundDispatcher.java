package flutterengine;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the Flutter side when the app goes to the foreground or the background: the controller reports through
 * the lifecycle observer, and every registered listener is told on a change of state.
 */
public final class ForegroundDispatcher {

    public interface Listener {
        void onForeground();

        void onBackground();
    }

    private static final ForegroundDispatcher INSTANCE = new ForegroundDispatcher();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean foreground;

    private final Listener lifecycleObserver = new Listener() {
        @Override
        public void onForeground() {
            if (foreground) {
                return;
            }
            foreground = true;
            for (Listener listener : listeners) {
                listener.onForeground();
            }
        }

        @Override
        public void onBackground() {
            if (!foreground) {
                return;
            }
            foreground = false;
            for (Listener listener : listeners) {
                listener.onBackground();
            }
        }
    };

    private ForegroundDispatcher() {
    }

    public static ForegroundDispatcher getInstance() {
        return INSTANCE;
    }

    public Listener getLifecycleObserver() {
        return lifecycleObserver;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
