/*
 * A process-wide singleton that holds theme-change listeners and calls each one from
 * notifyThemeChange, but only while ZendeLorSwitch is enabled. Listeners are keyed by the string
 * form of their hashCode. As a result, registering the same listener twice keeps a single entry,
 * and two listeners with equal hash codes replace each other.
 */
package theme;

import app.zendelor.ZendeLorSwitch;

import java.util.HashMap;
import java.util.Map;

public class ThemeManager {

    /**
     * Created lazily on the first registration; null means no listener has ever been added.
     */
    private HashMap<String, ThemeChangeListener> themeListeners;

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void notifyThemeChange() {
        if (!ZendeLorSwitch.isEnabled()) {
            return;
        }
        if (themeListeners == null) {
            return;
        }

        // Listeners are called in HashMap order, which follows no registration sequence.
        for (Map.Entry<String, ThemeChangeListener> entry : themeListeners.entrySet()) {
            entry.getValue().onThemeChange();
        }
    }

    public void registerListener(ThemeChangeListener listener) {
        if (themeListeners == null) {
            themeListeners = new HashMap<>();
        }
        themeListeners.put(String.valueOf(listener.hashCode()), listener);
    }

    public void unregisterListener(ThemeChangeListener listener) {
        if (themeListeners == null) {
            return;
        }
        // Removal looks up the same hashCode key, so it removes whichever listener currently holds
        // that key.
        themeListeners.remove(String.valueOf(listener.hashCode()));
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, when getInstance first loads this class.
     */
    private static class InstanceHolder {

        static ThemeManager INSTANCE = new ThemeManager();
    }

    public interface ThemeChangeListener {
        void onThemeChange();
    }
}
