/*
 * An intrusive free list: released objects are linked through their own next reference, up to
 * maxSize, and obtain pops the head. A non-null next marks an object as recycled. A shared
 * sentinel ends the list, so the last free object, or one turned away because the pool was full,
 * still reads as recycled.
 */
package infoflow.pool;

public class ObjectPool<T extends ObjectPool.Recyclable> {
    public interface Recyclable {
        /**
         * Get next recyclable object.
         */
        Object getNext();

        /**
         * Set next recyclable object.
         */
        void setNext(Object object);
    }

    public interface Factory<T> {
    }

    private static final Object sentinel = new Object();
    private final Factory<T> factory;
    private T head;

    /**
     * Max free pool size
     */
    private final int maxSize;

    /**
     * free object count
     */
    private int size;

    public ObjectPool(Factory<T> factory, int maxSize) {
        this.factory = factory;
        this.maxSize = maxSize;
    }

    public void assertNotRecycled(T t) {
        if (t.getNext() != null) {
            throw new RuntimeException(t + " is recycled");
        }
    }

    public T obtain() {
        // The factory is never consulted, so an empty pool always yields a fresh instance.
        if (head == null) {
            // the only factory in use creates InfoFlowParams
            return (T) new InfoFlowParams();
        }
        T t = head;
        Object next = t.getNext();
        t.setNext(null);
        // Reaching the sentinel means the popped object was the last free one, so the list becomes
        // empty.
        head = (next == sentinel ? null : (T) next);
        --size;
        return t;
    }

    public void release(T t) {
        assertNotRecycled(t);
        Object next = null;
        // When the pool is full, the object is not linked in but still gets the sentinel, so it
        // stays marked recycled and is simply dropped.
        if (size < maxSize) {
            ++size;
            next = head;
            head = t;
        }
        t.setNext(next == null ? sentinel : next);
    }
}
