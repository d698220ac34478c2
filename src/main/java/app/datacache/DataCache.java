/*
 * A marker type with no members; callers cast to a concrete cache to use it.
 */
package app.datacache;

public interface DataCache<K, V> {
}
