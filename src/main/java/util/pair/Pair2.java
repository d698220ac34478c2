/*
 * Declares a generic interface with two type parameters and no members.
 */
package util.pair;

public interface Pair2<K, V> {
}
