/*
 * Pool contract: acquire a non-null item, release it back, and close the pool through
 * AutoCloseable.
 */
package app.pool;

import org.jetbrains.annotations.NotNull;

public interface ObjectPool<T> extends AutoCloseable {

    @NotNull
    T acquire();

    void release(@NotNull T item);
}
