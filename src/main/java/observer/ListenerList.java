package observer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Listeners held weakly (list cards register while bound and may be dropped without unregistering), in the order
 * added. {@link #get} answers null for a listener that has been collected; walking by index while listeners come and
 * go is safe because every call works on the current list.
 */
public class ListenerList<T> {
    private final List<WeakReference<T>> refs = new ArrayList<>();

    /** Adds the listener unless it is already in the list. */
    public synchronized void add(T listener) {
        if (listener == null || indexOf(listener) >= 0) {
            return;
        }
        refs.add(new WeakReference<>(listener));
    }

    public synchronized void remove(T listener) {
        for (int i = refs.size() - 1; i >= 0; i--) {
            T item = refs.get(i).get();
            if (item == null || item == listener) {
                refs.remove(i);
            }
        }
    }

    /** Position of the listener, or -1. */
    public synchronized int indexOf(T listener) {
        for (int i = 0; i < refs.size(); i++) {
            if (refs.get(i).get() == listener) {
                return i;
            }
        }
        return -1;
    }

    public synchronized int size() {
        return refs.size();
    }

    /** The listener at index, or null when it has been collected or the index is out of range. */
    public synchronized T get(int index) {
        if (index < 0 || index >= refs.size()) {
            return null;
        }
        return refs.get(index).get();
    }
}
