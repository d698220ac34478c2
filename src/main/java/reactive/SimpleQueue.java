/*
 * Minimal queue contract: offer takes non-null items, while poll may return null and may throw
 * Exception.
 */
package reactive;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

public interface SimpleQueue<T> {
    void clear();

    boolean isEmpty();

    boolean offer(@NonNull T t);

    @Nullable
    T poll() throws Exception;
}
