/*
 * Empty marker interface; it declares no methods for implementers.
 */
package app.hooks;

public interface Marker {
}
