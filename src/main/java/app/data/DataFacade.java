/*
 * Routes data operations to one installed DataBackend. Every call reads the instance into a local
 * once, then does nothing or returns null or a default when no backend is set. Config passed to
 * init before a backend exists is remembered and applied when setInstance later installs one, so
 * init and setInstance may be called in either order.
 */
package app.data;

import com.uc.base.data.core.DataConfig;

import packetcodec.ObjectProduct;
import dataprovider.ProviderHolder;

/**
 * Static facade for data backend access.
 */
public class DataFacade {

    private static DataBackend instance;

    public static DataBackend getInstance() {
        return instance;
    }

    public static DataConfig getConfig() {
        DataBackend backend = instance;
        return backend != null ? backend.config : null;
    }

    public static ObjectProduct create(byte first, byte second) {
        DataBackend backend = instance;
        // The cast requires the backend's factory to be a ProviderHolder; any other factory makes
        // this throw ClassCastException.
        return backend != null ? ((ProviderHolder) backend.factory).create(first, second) : null;
    }

    public static void put(String key, byte[] data) {
        DataBackend backend = instance;
        if (backend != null) {
            backend.put(key, data);
        }
    }

    public static void delete(String key) {
        DataBackend backend = instance;
        if (backend != null) {
            backend.delete(key);
        }
    }

    public static boolean isLowLevel() {
        DataBackend backend = instance;
        // Low means level 1 or below; with no backend this is false.
        return backend != null && backend.getLevel() <= 1;
    }

    public static int getLevel() {
        DataBackend backend = instance;
        return backend != null ? backend.getLevel() : 4;
    }

    public static void setInstance(DataBackend backend) {
        DataFacade.instance = backend;
        // Re-running init pushes the remembered config and provider into the new backend; passing
        // null uninstalls the backend but keeps pendingConfig.
        if (backend != null && pendingConfig != null) {
            init(pendingConfig);
        }
    }

    /** Kept for a backend set later. */
    private static DataConfig pendingConfig;

    /**
     * Gives the backend the config and the provider the config was built with.
     */
    public static void init(DataConfig config) {
        // Stored even when a backend exists, so a later replacement backend also receives it.
        pendingConfig = config;
        DataBackend backend = instance;
        if (backend != null) {
            backend.setConfig(config);
            backend.setFactory(ProviderHolder.provider);
        }
    }

    public static void reportError(Throwable error) {
        // Does nothing with the error.
    }
}
