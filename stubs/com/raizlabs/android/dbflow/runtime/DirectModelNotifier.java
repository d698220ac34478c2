// Stand-in for DBFlow's DirectModelNotifier (DBFlow is JitPack-hosted, not served by the registry): the shared
// notifier that calls the listeners registered per table directly.
package com.raizlabs.android.dbflow.runtime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DirectModelNotifier implements ModelNotifier {
    public interface OnTableChangedListener {
        void onTableChanged(Class<?> table);
    }

    private static final DirectModelNotifier INSTANCE = new DirectModelNotifier();

    private final Map<Class<?>, List<OnTableChangedListener>> listeners = new HashMap<>();

    private DirectModelNotifier() {
    }

    public static DirectModelNotifier get() {
        return INSTANCE;
    }

    public synchronized void registerForTableChanges(Class<?> table, OnTableChangedListener listener) {
        List<OnTableChangedListener> list = listeners.get(table);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(table, list);
        }
        list.add(listener);
    }

    public synchronized void unregisterForTableChanges(Class<?> table, OnTableChangedListener listener) {
        List<OnTableChangedListener> list = listeners.get(table);
        if (list != null) {
            list.remove(listener);
        }
    }

    @Override
    public void notifyTableChanged(Class<?> table) {
        List<OnTableChangedListener> copy;
        synchronized (this) {
            List<OnTableChangedListener> list = listeners.get(table);
            copy = list != null ? new ArrayList<>(list) : new ArrayList<OnTableChangedListener>();
        }
        for (OnTableChangedListener listener : copy) {
            listener.onTableChanged(table);
        }
    }
}
