/*
 * Marker interface for captured types, extending SimpleTypeMarker and declaring no members.
 */
package app.types;

public interface CapturedTypeMarker extends SimpleTypeMarker {
}
