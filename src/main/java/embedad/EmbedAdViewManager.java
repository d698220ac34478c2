package embedad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the embedded ad views that are alive in pages, so a theme change reaches each of them.
 * Views register when created and unregister when destroyed; they are held weakly.
 */
public class EmbedAdViewManager {

    /** An embedded ad view that redraws itself for a new theme. */
    public interface Listener {
        void onThemeChange();
    }

    private final Set<Listener> listeners = Collections.newSetFromMap(new WeakHashMap<Listener, Boolean>());

    private static final class Holder {
        static final EmbedAdViewManager INSTANCE = new EmbedAdViewManager();
    }

    public static EmbedAdViewManager getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void register(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(Listener listener) {
        listeners.remove(listener);
    }

    /** Hands a theme change to every registered view. */
    public void onThemeChanged() {
        ArrayList<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener listener : snapshot) {
            listener.onThemeChange();
        }
    }
}
