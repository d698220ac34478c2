/*
 * Generic interface with no members that carries only two type parameters.
 */
package rx.functional;

public interface TwoTypeMarker<T1, T2> {
}
