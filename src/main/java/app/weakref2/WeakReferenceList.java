package app.weakref2;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A list that holds its elements through weak references, so they can still be garbage collected.
 *
 * Each reference is registered with an internal queue; references whose element was collected
 * are removed from the list when its size is queried.
 */

public class WeakReferenceList<E> {

    private List<WeakReference<E>> references = null;
    /**
     * Collected elements' references are enqueued here; size() drains it and drops them from the
     * list.
     */
    private ReferenceQueue<Object> queue = new ReferenceQueue<Object>();

    public WeakReferenceList() {
        super();
        this.references = new ArrayList<WeakReference<E>>();
    }

    public boolean add(E ref) {
        return this.references.add(new WeakReference<E>(ref, this.queue));
    }

    public boolean addAll(WeakReferenceList<? extends E> toBeAdded) {
        // size() purges cleared references before each bound check, so get(i) may still return
        // null if an element is collected in between.
        for (int i=0; i<toBeAdded.size(); i++) {
            this.add(toBeAdded.get(i));
        }

        Reference<? extends Object> obj;
        // Removes the source's own cleared references, as its size() would.
        while((obj = toBeAdded.queue.poll()) != null) {
            toBeAdded.references.remove(obj);
        }

        return !toBeAdded.references.isEmpty();
    }

    public E get(int i) {
        // Returns null once the element has been garbage collected, even though the slot is still
        // counted.
        return references.get(i).get();
    }

    public int size() {
        Reference<? extends Object> obj;
        while((obj = queue.poll()) != null) {
            references.remove(obj);
        }
        return references.size();
    }

}
