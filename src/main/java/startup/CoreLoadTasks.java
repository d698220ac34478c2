package startup;

import app.component.ComponentRegistry;

/**
 * Work deferred until the web core has loaded: the configured components are started then, the
 * same as when the core is already loaded at init time.
 */
public final class CoreLoadTasks {

    private CoreLoadTasks() {
    }

    public static void onCoreLoaded() {
        ComponentRegistry.startAll();
    }
}
