/*
 * Immutable keyword and payload pair ordered by key text only, so a sorted set keeps one entry per
 * key; comparing with any other type throws ClassCastException.
 */
package search.keyword;

public class KeyedValue<T> implements Comparable {

    private final String key;
    private final T value;

    public KeyedValue(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public T getValue() {
        return this.value;
    }

    public String getKey() {
        return this.key;
    }

    @Override
    public int compareTo(Object o) {
        KeyedValue<T> second = (KeyedValue<T>) o;
        return this.key.compareTo(second.key);
    }
}
