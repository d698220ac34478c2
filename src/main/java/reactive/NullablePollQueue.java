/*
 * SimpleQueue whose poll is marked nullable and declares no checked exception.
 */
package reactive;

import io.reactivex.annotations.Nullable;

public interface NullablePollQueue<T> extends SimpleQueue<T> {
    @Override
    @Nullable
    T poll();
}
