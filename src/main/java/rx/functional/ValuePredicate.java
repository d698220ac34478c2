/*
 * Tests one non-null value, returning a boolean, and may throw.
 */
package rx.functional;

import io.reactivex.annotations.NonNull;

public interface ValuePredicate<T> {

    boolean test(@NonNull T t) throws Exception;
}
