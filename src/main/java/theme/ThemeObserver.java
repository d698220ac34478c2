package theme;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the parts that draw with theme colours outside the window tree (pre-rendered and cached
 * windows are handled by the web controller itself) that the theme has changed.
 */
public class ThemeObserver {
    public interface Listener {
        void onThemeChanged();
    }

    private static final ThemeObserver INSTANCE = new ThemeObserver();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private ThemeObserver() {
    }

    public static ThemeObserver getInstance() {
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

    public void notifyThemeChanged() {
        for (Listener listener : listeners) {
            listener.onThemeChanged();
        }
    }
}
