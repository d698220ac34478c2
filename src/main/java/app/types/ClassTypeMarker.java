/*
 * Marker for class types; TypeSystemContext converts to it with asClassType and back with
 * asSimpleType.
 */
package app.types;

public interface ClassTypeMarker extends SimpleTypeMarker {
}
