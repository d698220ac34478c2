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
