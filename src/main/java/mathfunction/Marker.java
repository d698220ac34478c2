/*
 * Empty marker interface with no methods.
 */
package mathfunction;

public interface Marker {
}
