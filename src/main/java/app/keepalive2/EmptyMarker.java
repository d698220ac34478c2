/*
 * Declares an empty interface with no methods, usable as a marker type.
 */
package app.keepalive2;

public interface EmptyMarker {
}
