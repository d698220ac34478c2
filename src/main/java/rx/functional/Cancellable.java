/*
 * A single cancel operation that may throw any exception to its caller.
 */
package rx.functional;

public interface Cancellable {
    void cancel() throws Exception;
}
