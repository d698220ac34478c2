/*
 * Marker interface with no members extending TagMarker; ChainedTagMarker builds on it.
 */
package app.marker4;

public interface BaseChainTag extends TagMarker {
}
