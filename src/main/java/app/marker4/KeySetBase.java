/*
 * Marker with no members narrowing ChainedTagMarker; it adds no methods.
 */
package app.marker4;

public interface KeySetBase extends ChainedTagMarker {
}
