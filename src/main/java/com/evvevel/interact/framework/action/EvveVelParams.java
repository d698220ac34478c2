package com.evvevel.interact.framework.action;

import android.util.SparseArray;

import com.evvevel.interact.framework.request.IULiveResponseListener;

import java.util.Map;

/**
 * Pooled key/value bag passed between controllers with an action id (see IULiveAction). Keys are the
 * EvveVelParamsKey ints; a value put without a key goes under EvveVelParamsKey.Arg.
 */
public class EvveVelParams {
    private static final int MAX_POOL_SIZE = 20;
    private static final Object sPoolLock = new Object();
    private static EvveVelParams sPool;
    private static int sPoolSize;

    private final SparseArray<Object> mValues = new SparseArray<>();
    private EvveVelParams mNext;

    private EvveVelParams() {
    }

    public static EvveVelParams obtain() {
        synchronized (sPoolLock) {
            if (sPool != null) {
                EvveVelParams p = sPool;
                sPool = p.mNext;
                p.mNext = null;
                sPoolSize--;
                return p;
            }
        }
        return new EvveVelParams();
    }

    /** Clears the values and returns this object to the pool; it must not be used afterwards. */
    public void recycle() {
        mValues.clear();
        synchronized (sPoolLock) {
            if (sPoolSize < MAX_POOL_SIZE) {
                mNext = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    public EvveVelParams put(int key, Object value) {
        mValues.put(key, value);
        return this;
    }

    public Object get(int key) {
        return mValues.get(key);
    }

    /** Sends this object as the sender of the action; returns this for chaining. */
    public EvveVelParams action(IULiveAction action, int actionId) {
        return action(action, actionId, null);
    }

    /** Same, with a bag the handler fills with its result. */
    public EvveVelParams action(IULiveAction action, int actionId, EvveVelParams out) {
        if (action != null) {
            action.handleAction(actionId, this, out);
        }
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("EvveVelParams{");
        for (int i = 0; i < mValues.size(); i++) {
            if (i > 0) sb.append(", ");
            sb.append(mValues.keyAt(i)).append('=').append(mValues.valueAt(i));
        }
        return sb.append('}').toString();
    }

    // ---- static helpers, null-safe on the params ----

    public static EvveVelParams put(EvveVelParams params, Object value) {
        return put(params, EvveVelParamsKey.Arg, value);
    }

    public static EvveVelParams put(EvveVelParams params, int key, Object value) {
        if (params != null) {
            params.put(key, value);
        }
        return params;
    }

    /** The value under key when it is of type clazz, else def. */
    @SuppressWarnings("unchecked")
    public static <T> T get(EvveVelParams params, int key, Class<T> clazz, T def) {
        if (params == null) return def;
        Object value = params.get(key);
        return clazz != null && clazz.isInstance(value) ? (T) value : def;
    }

    public static <T> T get(EvveVelParams params, Class<T> clazz, T def) {
        return get(params, EvveVelParamsKey.Arg, clazz, def);
    }

    /** The value under key, or def when there is none. */
    @SuppressWarnings("unchecked")
    public static <T> T get(EvveVelParams params, int key, T def) {
        if (params == null) return def;
        Object value = params.get(key);
        return value != null ? (T) value : def;
    }

    // ---- dispatch ----

    public static boolean handleParam(IULiveAction action, int actionId) {
        return action != null && action.handleAction(actionId, null, null);
    }

    public static boolean handleParam(IULiveAction action, int actionId, Object arg) {
        return handleParam(action, actionId, arg, null);
    }

    /** Sends arg under EvveVelParamsKey.Arg; the handler writes its answer into out. */
    public static boolean handleParam(IULiveAction action, int actionId, Object arg, EvveVelParams out) {
        if (action == null) return false;
        EvveVelParams in = obtain().put(EvveVelParamsKey.Arg, arg);
        try {
            return action.handleAction(actionId, in, out);
        } finally {
            in.recycle();
        }
    }

    /** Asks the action for a value: the handler puts it under EvveVelParamsKey.Arg of the result. */
    public static <T> T getResult(IULiveAction action, int actionId, Class<T> clazz, T def) {
        if (action == null) return def;
        EvveVelParams out = obtain();
        try {
            action.handleAction(actionId, null, out);
            return get(out, clazz, def);
        } finally {
            out.recycle();
        }
    }

    /**
     * Starts a request: the listener goes under EvveVelParamsKey.CallBack. The sender params are not
     * recycled, because an asynchronous request reads its listener from them when it completes.
     */
    public static boolean handleRequest(IULiveAction action, int actionId, IULiveResponseListener<?> listener,
                                        EvveVelParams out) {
        return handleRequest(action, actionId, null, listener, out);
    }

    /** As above, with the request arguments under EvveVelParamsKey.Args. */
    public static boolean handleRequest(IULiveAction action, int actionId, Map<String, ?> args,
                                        IULiveResponseListener<?> listener, EvveVelParams out) {
        if (action == null) return false;
        EvveVelParams in = obtain().put(EvveVelParamsKey.CallBack, listener);
        if (args != null) {
            in.put(EvveVelParamsKey.Args, args);
        }
        return action.handleAction(actionId, in, out);
    }
}
