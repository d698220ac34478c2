/*
 * Process-wide registry that holds observers through weak references in a copy-on-write list, so
 * registration does not keep them alive. The holder class creates the single instance lazily, and
 * thread-safely, on the first getInstance call. Adding wraps a non-null callback, and removing
 * drops every entry whose live referent equals the callback.
 */
package app.util4;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObserverRegistry {
    private final CopyOnWriteArrayList<WeakReference<ObserverCallback>> observers = new CopyOnWriteArrayList<>();

    private static class InstanceHolder {
        private static final ObserverRegistry instance = new ObserverRegistry(null);

        static ObserverRegistry getInstance() {
            return instance;
        }
    }

    public static ObserverRegistry getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The token is ignored; the constructor is package-private, which leaves getInstance as the
     * public way to obtain a registry.
     */
    ObserverRegistry(ObserverRegistryToken observerRegistryToken) {
    }

    /**
     * Duplicates are not checked, so adding the same callback twice stores two entries.
     */
    public void addObserver(ObserverCallback callback) {
        if (callback != null) {
            WeakReference<ObserverCallback> weakReference = new WeakReference<>(callback);
            this.observers.add(weakReference);
        }
    }

    public void removeObserver(ObserverCallback callback) {
        if (callback != null) {
            CopyOnWriteArrayList<WeakReference<ObserverCallback>> observers = this.observers;
            Iterator<WeakReference<ObserverCallback>> it = observers.iterator();
            while (it.hasNext()) {
                WeakReference<ObserverCallback> next = it.next();
                // Cleared references are skipped and stay in the list; removing during iteration
                // works because the iterator reads a snapshot.
                if (next != null && next.get() != null && next.get().equals(callback)) {
                    observers.remove(next);
                }
            }
        }
    }
}
