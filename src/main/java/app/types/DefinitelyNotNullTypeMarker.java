/*
 * Marker interface extending FlexibleTypeMarker, declaring no members of its own.
 */
package app.types;

public interface DefinitelyNotNullTypeMarker extends FlexibleTypeMarker {
}
