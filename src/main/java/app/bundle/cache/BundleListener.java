package app.bundle.cache;

/**
 * Callback interface for receiving cache event.
 */
public interface BundleListener {
    /**
     * Receives a CacheBundle for each cache event.
     */
    void onBundle(CacheBundle model);
}
