/*
 * Accepts one value and returns nothing; accept may throw any exception.
 */
package rx.functional;

public interface Consumer2<T>  {
    void accept(T t) throws Exception;
}
