/*
 * A key-value cache backed by a ConcurrentHashMap. Single reads, writes and removals are each
 * thread-safe.
 */
package app.datacache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

class ConcurrentDataCache<K, V> implements DataCache<K, V> {

    /**
     * ConcurrentHashMap rejects null keys and values, so put2 and get2 throw on a null key.
     */
    private ConcurrentMap<K, V> store = new ConcurrentHashMap<K, V>();

    public V get2(K key) {
        return store.get(key);
    }

    public void remove2(K key) {
        store.remove(key);
    }

    public void put2(K key, V value) {
        store.put(key, value);
    }

}
