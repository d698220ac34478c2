/*
 * Declares no members; implementing it adds no methods or behaviour.
 */
package marker;

public interface Marker {
}
