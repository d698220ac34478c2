/*
 * Marker for flexible types; TypeSystemContext reads its bounds through lowerBound and upperBound.
 */
package app.types;

public interface FlexibleTypeMarker extends KotlinTypeMarker {
}
