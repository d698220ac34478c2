/*
 * Marker interface with no members that narrows TagMarker.
 */
package app.marker4;

public interface AltTagMarker extends TagMarker {
}
