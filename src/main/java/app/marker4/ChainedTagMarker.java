/*
 * Marker with no members; KeySetBase and LeafTagMarker both extend it.
 */
package app.marker4;

public interface ChainedTagMarker extends BaseChainTag {
}
