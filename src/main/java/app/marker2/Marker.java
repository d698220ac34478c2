/*
 * Empty interface with no methods, declaring no contract of its own.
 */
package app.marker2;

public interface Marker {
}
