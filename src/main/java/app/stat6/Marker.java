/*
 * Declares an empty interface with no methods.
 */
package app.stat6;

public interface Marker {
}
