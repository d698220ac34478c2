package com.brarelor.canvas.action.param;

import android.util.SparseArray;

import java.util.ArrayDeque;

/**
 * Values passed with a canvas tool action, keyed by {@link ActionKey}. Instances may be taken from a small pool
 * with {@link #obtain()} and given back with {@link #recycle()}.
 */
public class ActionParams {

    private static final int MAX_POOL_SIZE = 8;
    private static final ArrayDeque<ActionParams> POOL = new ArrayDeque<>(MAX_POOL_SIZE);

    private final SparseArray<Object> values = new SparseArray<>();

    public ActionParams() {
    }

    public static ActionParams obtain() {
        synchronized (POOL) {
            ActionParams params = POOL.poll();
            return params != null ? params : new ActionParams();
        }
    }

    public ActionParams put(int key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object get(int key) {
        return values.get(key);
    }

    /**
     * Clears the values and returns this object to the pool; it must not be used afterwards.
     */
    public void recycle() {
        values.clear();
        synchronized (POOL) {
            if (POOL.size() < MAX_POOL_SIZE && !POOL.contains(this)) {
                POOL.push(this);
            }
        }
    }
}
