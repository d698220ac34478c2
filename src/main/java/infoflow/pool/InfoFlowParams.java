/*
 * A pooled, integer-keyed parameter bag. obtain takes an instance from a per-thread ObjectPool,
 * put fills it, getValue reads typed values, and recycle clears it and returns it to the current
 * thread's pool. The next field doubles as the pool link and the recycled marker, so put and
 * getValue on a recycled instance throw.
 */
package infoflow.pool;

import android.util.SparseArray;

public class InfoFlowParams implements ObjectPool.Recyclable {
    private final SparseArray<Object> values;

    /**
     * recycle returns an instance to the pool of whichever thread calls it, not necessarily the
     * thread that obtained it.
     */
    private static final ThreadLocal<ObjectPool<InfoFlowParams>> localPool = new ThreadLocal<>();
    private final static ObjectPool.Factory<InfoFlowParams> factory = new ObjectPool.Factory<InfoFlowParams>() {
    };
    private Object next;

    /**
     * Returns defaultValue for a null params, a missing key, a stored null, or a value that is not
     * a clz instance. For example, key 3 holding "a" and read with Integer.class gives the
     * default.
     */
    public static <T> T getValue(InfoFlowParams params, int key, Class<T> clz, T defaultValue) {
        if (params == null) {
            return defaultValue;
        }
        getLocalPool().assertNotRecycled(params);
        Object value = defaultValue;
        if (params.values.indexOfKey(key) >= 0) {
            getLocalPool().assertNotRecycled(params);
            value = params.values.get(key);
        }
        if (value != null && clz.isInstance(value)) {
            return (T) value;
        }
        return defaultValue;
    }

    private static ObjectPool<InfoFlowParams> getLocalPool() {
        if (localPool.get() == null) {
            // Created on first use in each thread, with at most 16 free instances kept.
            localPool.set(new ObjectPool<>(factory, 16));
        }
        return localPool.get();
    }

    public static InfoFlowParams obtain() {
        return getLocalPool().obtain();
    }

    public InfoFlowParams put(int key, Object value) {
        getLocalPool().assertNotRecycled(this);
        this.values.put(key, value);
        return this;
    }

    InfoFlowParams() {
        values = new SparseArray<>();
        next = null;
    }

    /**
     * Values are cleared before release. Recycling twice throws from release's assertNotRecycled,
     * because next is never null after a release.
     */
    public final void recycle() {
        this.values.clear();
        getLocalPool().release(this);
    }

    @Override
    public Object getNext() {
        return next;
    }

    @Override
    public void setNext(Object next) {
        this.next = next;
    }

    @Override
    public String toString() {
        return "InfoFlowParams{" +
                "mMap=" + values +
                '}';
    }
}
