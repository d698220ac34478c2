/*
 * Keeps a list of weak references and prunes collected entries lazily: every reference is
 * registered with one queue, and indexOf, size and toArray drain that queue first.
 */
package app.weakref;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WeakList<E> {
    private List<WeakReference<E>> refs = null;
    private ReferenceQueue<Object> queue = new ReferenceQueue<Object>();

    public WeakList() {
        refs = new ArrayList<WeakReference<E>>();
    }

    // Drops the references whose referents have already been collected.
    private void purgeCleared() {
        Reference<? extends Object> x = queue.poll();
        while (x != null) {
            // Reference does not override equals(), so this removes the exact entry that was
            // queued.
            refs.remove(x);
            x = queue.poll();
        }
    }

    public boolean add(E object) {
        return refs.add(new WeakReference<>(object, queue));
    }

    /**
     * This method does not prune, so an index can point at a collected entry and return null.
     */
    public E get(int index) {
        WeakReference<E> weakReference = refs.get(index);
        if(weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    public int indexOf(Object object) {
        purgeCleared();
        if (refs.isEmpty() || object == null) {
            return -1;
        }
        for (int i = 0, size = refs.size(); i < size; i++) {
            // Entries are matched by identity, not by equals().
            if (refs.get(i).get() == object) {
                return i;
            }
        }
        return -1;
    }

    public boolean remove(Object object) {
        int index = indexOf(object);
        if(index >= 0){
            refs.remove(index);
            return true;
        }else{
            return false;
        }
    }

    public int size() {
        purgeCleared();
        return refs.size();
    }

    public Object[] toArray() {
        purgeCleared();
        // size() drains the queue again, and an entry collected after that point still comes back
        // as null.
        int size = size();
        Object result[] = new Object[size];
        for (int i = 0; i < size; i++) {
            result[i] = refs.get(i).get();
        }
        return result;
    }
}
