/*
 * Singly linked free list of Poolable objects, capped at maxSize, where each object's next link
 * also serves as its recycled flag. A null link means the object is in use; a non-null link means
 * it has been released. release pushes onto the head, or only marks the object when the list is
 * full. acquire pops the head, or creates a MessageData when the list is empty.
 */
package util.pool2;

public class ObjectPool<T extends ObjectPool.Poolable> {

    // Marks a released object that has no further pooled object after it.
    private static final Object sentinel = new Object();

    public interface Poolable {

        public abstract Object getNext();

        public abstract void setNext(Object next);
    }

    public interface PoolAllocator<T> {
    }

    private final PoolAllocator<T> factory;

    private final int maxSize;

    private T head;

    private int size;

    public ObjectPool(ObjectPool.PoolAllocator<T> p, int i) {
        factory = p;
        maxSize = i;
    }

    public void assertNotRecycled(T t) {
        if (t.getNext() != null)
            throw new RuntimeException(t + " is recycled");
    }

    public T acquire() {
        T t = head;
        if (t == null) {
            T poolable = (T) new MessageData();
            return poolable;
        }

        Object next = t.getNext();
        t.setNext(null);
        head = (T) (next != sentinel ? next : null);
        size = size - 1;
        return t;
    }

    /**
     * Example from an empty pool: releasing A sets head to A and A's next to the sentinel.
     * Releasing B sets head to B and B's next to A. acquire then returns B with next cleared, and
     * a second acquire returns A and empties the list.
     */
    public void release(T t) {
        assertNotRecycled(t);
        Object obj = null;
        if (size < maxSize) {
            size = size + 1;
            obj = head;
            head = t;
        }
        t.setNext(obj != null ? obj : sentinel);
    }

}
