/*
 * Maps two non-null arguments to a non-null result and may throw.
 */
package rx.functional;

import io.reactivex.annotations.NonNull;

public interface BiFunction<T1, T2, R> {
    @NonNull R apply(@NonNull T1 t1, @NonNull T2 t2) throws Exception;
}
