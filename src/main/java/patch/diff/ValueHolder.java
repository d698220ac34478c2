/*
 * Wraps one side of a delta; the value is null for the absent side.
 */
package patch.diff;

final public class ValueHolder<T> {
    private T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
