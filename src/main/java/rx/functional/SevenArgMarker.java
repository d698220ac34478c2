/*
 * Generic interface with no members, declaring seven argument types and one result type.
 */
package rx.functional;

public interface SevenArgMarker<T1, T2, T3, T4, T5, T6, T7, R> {
}
