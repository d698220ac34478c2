package app.security.marker;

/**
 * Declares no members; types mark themselves by implementing it.
 */
public interface StorageMarker {
}
