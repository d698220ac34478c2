package app.search2;

/**
 * Marker type for the package-private PaaConfigManager constructor; the singleton passes null.
 */
public final class ConstructorMarker {
}
