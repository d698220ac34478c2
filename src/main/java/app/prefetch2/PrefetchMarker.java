package app.prefetch2;

/**
 * It has no members and is only a parameter type for the PrefetchManager constructor, which
 * receives null.
 */
public final class PrefetchMarker {
    // Marker class
}
