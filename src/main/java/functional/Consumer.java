package functional;

/**
 * An operation applied to one value for its side effect; the same shape as {@link function.Consumer2}, so
 * either kind of caller can take it.
 */
public interface Consumer<T> extends function.Consumer2<T> {
}
