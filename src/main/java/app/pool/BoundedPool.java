package app.pool;

import java.util.ArrayDeque;

import org.jetbrains.annotations.NotNull;

/**
 * An ObjectPool that keeps at most {@code capacity} released items for reuse; acquire() hands out a
 * kept item or makes a new one with create(), and items released while the pool is full are dropped.
 */
public abstract class BoundedPool<T> implements ObjectPool<T> {

    private final int capacity;

    private final ArrayDeque<T> items = new ArrayDeque<>();

    public BoundedPool(int capacity) {
        this.capacity = capacity;
    }

    /** Makes a new item when the pool holds none. */
    public abstract Object create();

    @NotNull
    @Override
    @SuppressWarnings("unchecked")
    public T acquire() {
        synchronized (items) {
            T item = items.pollFirst();
            if (item != null) {
                return item;
            }
        }
        return (T) create();
    }

    @Override
    public void release(@NotNull T item) {
        synchronized (items) {
            if (items.size() < capacity) {
                items.addFirst(item);
            }
        }
    }

    @Override
    public void close() {
        synchronized (items) {
            items.clear();
        }
    }
}
