package app.preload.bundle;

/**
 * @brief manifest callback
 */
public interface ManifestCallback {

    /**
     * Receives null when the bundle name is empty or the resolved bundle does not match.
     */
    void onManifestParsed(InjectConfig packageConfig);
}
