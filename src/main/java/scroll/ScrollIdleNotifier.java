package scroll;

import java.util.concurrent.CopyOnWriteArrayList;

/** Passes the scroll-idle state of history lists on to whoever waits for lists to settle. */
public class ScrollIdleNotifier {
    public interface Listener {
        void onScrollIdle(int state);
    }

    private static final ScrollIdleNotifier INSTANCE = new ScrollIdleNotifier();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private ScrollIdleNotifier() {
    }

    public static ScrollIdleNotifier getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void onScrollIdle(int state) {
        for (Listener listener : listeners) {
            listener.onScrollIdle(state);
        }
    }
}
