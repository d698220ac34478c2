package appstore;

import app.plugin.loader.UpdateStoreManager;

/**
 * App store update support, set up once when the app is idle.
 */
public class AppStoreHelper {

    /**
     * Builds the store manager and its store handlers ahead of the first upgrade dialog.
     */
    public static void init() {
        UpdateStoreManager.Companion.getInstance();
    }
}
