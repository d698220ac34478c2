// Stand-in for the maker's cross-process call library (not taken from any registry): keeps the caller's callback
// objects, by remote process and argument index, until the remote side calls them back.
package com.taobao.aipc.utils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CallbackManager {
    private static final CallbackManager INSTANCE = new CallbackManager();

    private static final class Entry {
        final Object strong;
        final WeakReference<Object> weak;
        final boolean uiThread;

        Entry(Object callback, boolean isWeakRef, boolean uiThread) {
            this.strong = isWeakRef ? null : callback;
            this.weak = isWeakRef ? new WeakReference<>(callback) : null;
            this.uiThread = uiThread;
        }

        Object get() {
            return weak != null ? weak.get() : strong;
        }
    }

    private final Map<String, Entry> callbacks = new ConcurrentHashMap<>();

    public static CallbackManager getInstance() {
        return INSTANCE;
    }

    /** isWeakRef keeps only a weak reference; uiThread says the callback is to run on the main thread. */
    public void addCallback(String processName, int index, Object callback, boolean isWeakRef, boolean uiThread) {
        callbacks.put(processName + ":" + index, new Entry(callback, isWeakRef, uiThread));
    }

    /** The callback kept for this process and index, or null (also once a weak one was collected). */
    public Object getCallback(String processName, int index) {
        Entry entry = callbacks.get(processName + ":" + index);
        return entry == null ? null : entry.get();
    }
}
