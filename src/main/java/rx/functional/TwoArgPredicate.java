/*
 * Tests two non-null arguments, returning a boolean, and may throw.
 */
package rx.functional;

import io.reactivex.annotations.NonNull;

public interface TwoArgPredicate<T1, T2> {

    boolean test(@NonNull T1 t1, @NonNull T2 t2) throws Exception;

}
