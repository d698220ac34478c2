/*
 * Fixes the concurrent cache to string keys and object values.
 */
package app.datacache;

class ObjectDataCache extends ConcurrentDataCache<String, Object> {
}
