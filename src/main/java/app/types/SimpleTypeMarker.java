/*
 * Marker extending KotlinTypeMarker; the captured and class type markers extend it.
 */
package app.types;

public interface SimpleTypeMarker extends KotlinTypeMarker {
}
