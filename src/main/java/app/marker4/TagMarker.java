/*
 * Root marker of this interface hierarchy; it declares no members.
 */
package app.marker4;

public interface TagMarker {
}
