/*
 * Marker interface extending TypeConstructorMarker, declaring no members of its own.
 */
package app.types;

public interface ClassLikeTypeMarker extends TypeConstructorMarker {
}
