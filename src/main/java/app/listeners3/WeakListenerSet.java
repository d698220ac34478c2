/*
 * Set of listeners held through weak references and compared by identity, so membership never
 * keeps a listener alive. Each reference is registered with a reference queue. add drains that
 * queue to drop entries the collector has cleared, and forEach drops any cleared entry it meets.
 * add, forEach and remove all lock the set.
 */
package app.listeners3;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WeakListenerSet<T> {

    private final ReferenceQueue<T> queue  = new ReferenceQueue<>();
    private final ConcurrentLinkedQueue<WeakReference<T>> refs = new ConcurrentLinkedQueue<>();

    public void add(T t) {
        if (t == null) return;

        synchronized (this) {
            // Polled references are the same objects stored in refs, and WeakReference keeps
            // identity equality, so remove finds the exact entry.
            Reference<? extends T> poll = queue.poll();
            while (null != poll) {
                refs.remove(poll);
                poll = queue.poll();
            }
            // 已经添加过了
            for (WeakReference<T> weak : refs) {
                // Identity check: an equal but distinct object is added as a separate entry.
                if (weak.get() == t) {
                    return;
                }
            }
            // 加入队列
            WeakReference<T> ref = new WeakReference<>(t, queue);
            refs.add(ref);
        }
    }

    public void forEach(Visitor<T> visitor) {
        synchronized (this) {
            Iterator<WeakReference<T>> iterator = refs.iterator();
            while (iterator.hasNext()) {
                T t = iterator.next().get();
                if (t != null) {
                    // The visitor runs under the lock. The same thread may still call add or
                    // remove, because the lock is reentrant and the queue's iterator is weakly
                    // consistent.
                    visitor.visit(t);
                } else {
                    iterator.remove();  // 移除已被回收的引用
                }
            }
        }
    }

    public void remove(T t) {
        if (t == null) return;

        synchronized (this) {
            for (WeakReference<T> ref : refs) {
                if (ref.get() == t) {
                    // Stops at the first match; add keeps at most one entry per object.
                    refs.remove(ref);
                    return;
                }
            }
        }
    }
}
