/*
 * Marker with no members narrowing ChainedTagMarker, alongside KeySetBase.
 */
package app.marker4;

public interface LeafTagMarker extends ChainedTagMarker {
}
