/*
 * Marker extending TypeConstructorMarker; TypeSystemContext.asTypeParameter takes it as input.
 */
package app.types;

public interface ErrorTypeMarker extends TypeConstructorMarker {
}
