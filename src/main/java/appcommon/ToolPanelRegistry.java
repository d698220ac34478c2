package appcommon;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the callbacks of the debug tool panel. Registering the same callback twice keeps one entry; nothing in the
 * app reports the panel's visibility to them.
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
        if (callback != null) {
            CALLBACKS.remove(callback);
        }
    }
}
