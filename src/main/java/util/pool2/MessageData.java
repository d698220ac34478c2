/*
 * Int-keyed value bundle whose instances come from a per-thread ObjectPool that keeps up to 16
 * released bundles. Callers obtain or obtainCopy a bundle, fill it with put, read it with static
 * getters that fall back to a default, and recycle it when done. The next field is both the pool
 * link and the recycled marker, so reads and writes after recycle throw.
 */
package util.pool2;

import android.util.SparseArray;

// Pooled int-keyed value container; every access checks that it has not been recycled.
public class MessageData implements ObjectPool.Poolable {

    /**
     * Each thread gets its own pool, created lazily by pool(). A bundle recycled on a thread goes
     * into that thread's pool, wherever it was obtained.
     */
    private static final ThreadLocal<ObjectPool<MessageData>> POOL;

    private static final ObjectPool.PoolAllocator<MessageData> POOL_FACTORY;

    private final SparseArray<Object> values = new SparseArray<Object>();

    /**
     * Null while the bundle is in use; ObjectPool.release sets it to another pooled bundle or to
     * the pool's sentinel.
     */
    private Object next = null;

    static {
        POOL = new ThreadLocal<ObjectPool<MessageData>>();
        POOL_FACTORY = new ObjectPool.PoolAllocator<MessageData>() {

        };
    }

    /**
     * Package-private, so callers outside the package go through obtain; ObjectPool.acquire calls
     * it when its free list is empty.
     */
    MessageData() {
    }

    /**
     * A missing key or a null bundle gives the default, and a stored value of another class also
     * gives the default. Example: when key 5 holds "abc", getTyped(data, 5, Integer.class, 0)
     * returns 0, while an explicitly stored null is returned as null.
     */
    public static <T> T getTyped(MessageData data, int what, Class<T> clazz, T t) {
        Object value = getOrDefault(data, what, t);
        if (value != null && !clazz.isInstance(value)) return t;
        return (T) value;
    }

    public static <T> T get(MessageData data, int what, Class<T> clazz, T t) {
        return getTyped(data, what, clazz, t);
    }

    public static <T> T getValue(MessageData data, int what, Class<T> clazz, T t) {
        return getTyped(data, what, clazz, t);
    }

    public static <T> T getTypedValue(MessageData data, int what, Class<T> clazz, T t) {
        return getTyped(data, what, clazz, t);
    }

    public static <T> T getOrDefault(MessageData data, int what, Class<T> clazz, T t) {
        return getTyped(data, what, clazz, t);
    }

    /**
     * The stored value, or the default when the key is missing; the caller names the value's type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(MessageData data, int what, T value) {
        return (T) getOrDefault(data, what, (Object) value);
    }

    public static <T> T getValue(MessageData data, int what, T value) {
        return get(data, what, value);
    }

    /**
     * The hasKey check lets an explicitly stored null be returned instead of the default.
     */
    public static Object getOrDefault(MessageData data, int what, Object value) {
        if (data != null && data.hasKey(what)) {
            return data.get(what);
        }

        return value;
    }

    private static ObjectPool<MessageData> pool() {
        if (POOL.get() == null) {
            // Up to 16 released bundles are kept per thread; further releases are marked recycled
            // but dropped.
            POOL.set(new ObjectPool<MessageData>(POOL_FACTORY, 16));
        }

        return POOL.get();
    }

    public static MessageData obtain() {
        return pool().acquire();
    }

    /**
     * Copies entry references into a fresh bundle, so the values themselves are shared; a null
     * source gives an empty bundle.
     */
    public static MessageData obtainCopy(MessageData another) {
        MessageData poolable = obtain();
        pool().assertNotRecycled(poolable);
        if (another != null) {
            SparseArray<Object> array = another.values;
            SparseArray<Object> copy = poolable.values;
            int size = array.size();
            for (int i = 0; i < size; i++) {
                copy.put(array.keyAt(i), array.valueAt(i));
            }
        }
        return poolable;
    }

    public boolean hasKey(int what) {
        pool().assertNotRecycled(this);
        return values.indexOfKey(what) >= 0;
    }

    /** Same as {@link #hasKey(int)}. */
    public boolean contains(int what) {
        return hasKey(what);
    }

    /** Same as {@link #hasKey(int)}. */
    public boolean has(int what) {
        return hasKey(what);
    }

    /** Same as {@link #hasKey(int)}. */
    public boolean containsKey(int what) {
        return hasKey(what);
    }

    /** Same as {@link #get(int)}. */
    public Object getObject(int what) {
        return get(what);
    }

    /**
     * SparseArray returns null for a missing key, so hasKey is needed to tell that apart from a
     * stored null.
     */
    public Object get(int what) {
        pool().assertNotRecycled(this);
        return values.get(what);
    }

    @Override
    public Object getNext() {
        return next;
    }

    /** Same as {@link #put(int, Object)}. */
    public MessageData set(int what, Object value) {
        return put(what, value);
    }

    /** Same as {@link #put(int, Object)}. */
    public MessageData putString(int what, String value) {
        return put(what, value);
    }

    public MessageData put(int what, Object value) {
        pool().assertNotRecycled(this);

        values.put(what, value);

        return this;
    }

    /**
     * The values are cleared before release, so a second recycle still empties the bundle and then
     * throws from release's check.
     */
    public final void recycle() {
        values.clear();
        pool().release(this);
    }

    @Override
    public void setNext(Object t) {
        next = t;
    }

}
