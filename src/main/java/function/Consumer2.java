package function;

/**
 * An operation applied to one value for its side effect, throwing no checked exception.
 */
public interface Consumer2<T> {
    void accept(T t);
}
