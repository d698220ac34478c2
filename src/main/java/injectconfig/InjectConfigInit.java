package injectconfig;

import app.preload.bundle.InjectConfigManager;

/**
 * Sets up the app-worker inject configs when the worker framework starts: registers
 * InjectConfigManager's minigame-source loader and manifest handler (until then the manager hands
 * out empty manifests, and nothing else registers it).
 */
public final class InjectConfigInit {

    private InjectConfigInit() {
    }

    public static void init() {
        InjectConfigManager.getInstance().register();
    }
}
