package app.paper.result;

/**
 * Anything that can expose a wrapped value, as ResultCaster expects.
 */
public interface ValueHolder {
    Object getValue();

    /** Other name of getValue(). */
    default Object copy() {
        return getValue();
    }
}
