package app.manifest;

/**
 * Marker for the objects that keep the shared worker manifest file; InjectConfigManager holds one and
 * works through its concrete type.
 */
public interface ManifestHandler {
}
