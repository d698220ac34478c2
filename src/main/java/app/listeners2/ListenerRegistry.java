/*
 * Keeps a process-wide list of weakly held listeners and sends integer events with an argument to
 * each listener that is still alive. All three methods lock on the same registry, so adding,
 * removing and dispatching never overlap. Entries whose listener has been garbage-collected are
 * pruned whenever a listener is added or removed.
 */
package app.listeners2;

import assertion.Assertions2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {
    public interface Listener {
        void onEvent(int event, Object args);
    }

    /**
     * The holder class creates the shared instance the first time getInstance is called.
     */
    private static class SingletonHolder {
        private static final ListenerRegistry instance = new ListenerRegistry();
    }

    public static ListenerRegistry getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holding listeners weakly means a registered object is not kept alive by the registry.
     * Callers must keep their own strong reference for the listener to stay registered.
     */
    private List<WeakReference<Listener>> listeners = new ArrayList<WeakReference<Listener>>();

    /**
     * The constructor is public, so separate registries can exist next to the shared one.
     */
    public ListenerRegistry() {
    }

    /**
     * Listeners run while the lock is held. Dispatch iterates over a snapshot, so a listener that
     * adds or removes on this thread takes effect from the next dispatch.
     */
    public synchronized void dispatch(int event, Object args) {
        try {
            for (WeakReference<Listener> listenerRef : new ArrayList<WeakReference<Listener>>(listeners)) {
                // Listeners that have already been collected are skipped silently here. They are
                // removed only by a later add or remove.
                Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onEvent(event, args);
                }
            }
        } catch (Exception e) {
            // The try block wraps the whole loop, so one listener that throws stops delivery to
            // the listeners after it for this event.
            Assertions2.failWith("", e);
        }
    }

    public synchronized void addListener(Listener listener) {
        try {
            // 删除已经被Gc的对象引用
            final ArrayList<WeakReference<Listener>> gcList = new ArrayList<WeakReference<Listener>>();
            // Duplicates are detected by identity, so the same object is never registered twice.
            boolean add = true;
            for (WeakReference<Listener> listenerRef : listeners) {
                if (listenerRef.get() == null) {
                    gcList.add(listenerRef);
                } else if (listenerRef.get() == listener) {
                    add = false;
                    // Stopping at the match means collected entries further down the list are not
                    // pruned on this call.
                    break;
                }
            }
            listeners.removeAll(gcList);
            if (add) {
                listeners.add(new WeakReference<Listener>(listener));
            }
        } catch (Exception e) {
            Assertions2.failWith("", e);
        }
    }

    public synchronized void removeListener(Listener listener) {
        try {
            // 删除已经被Gc的对象引用
            final ArrayList<WeakReference<Listener>> gcList = new ArrayList<WeakReference<Listener>>();
            for (WeakReference<Listener> listenerRef : listeners) {
                if (listenerRef.get() == null) {
                    gcList.add(listenerRef);
                } else if (listenerRef.get() == listener) {
                    // The loop breaks right after removing the entry, so the for-each iterator
                    // never advances over the list it changed, which would throw
                    // ConcurrentModificationException.
                    listeners.remove(listenerRef);
                    break;
                }
            }
            // Only collected entries found before the match are purged here.
            listeners.removeAll(gcList);
        } catch (Exception e) {
            Assertions2.failWith("", e);
        }
    }

}
