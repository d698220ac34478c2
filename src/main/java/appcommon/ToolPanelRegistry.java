package appcommon;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the callbacks of the debug tool panel: each registered callback is told when the panel is shown or
 * hidden. Registering the same callback twice keeps one entry.
 */
public final class ToolPanelRegistry {

    /** Told when the debug tool panel opens or closes. */
    public interface Callback {
        void onToolPanelVisibilityChanged(boolean shown);
    }

    private static final CopyOnWriteArrayList<Callback> CALLBACKS = new CopyOnWriteArrayList<>();

    private ToolPanelRegistry() {
    }

    public static void register(Callback callback) {
        if (callback != null) {
            CALLBACKS.addIfAbsent(callback);
        }
    }

    public static void unregister(Callback callback) {
        CALLBACKS.remove(callback);
    }

    public static void notifyVisibility(boolean shown) {
        for (Callback callback : CALLBACKS) {
            callback.onToolPanelVisibilityChanged(shown);
        }
    }
}
