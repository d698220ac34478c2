package app.security;

/**
 * Marker parameter type for the package-private singleton constructor.
 */
public final class ConstructorMarker {
}
