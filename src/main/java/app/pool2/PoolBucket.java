/*
 * Keeps cleaned instances of one class for reuse in a concurrent queue, accepting new ones only
 * while fewer than 20 are queued. A set of identity hash codes keeps the same object from being
 * queued twice. release and acquire update that set under its own lock, in step with the queue.
 */
package app.pool2;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

public class PoolBucket<T extends Poolable> {
    /**
     * Request and hit counters: the static pair covers all buckets and the instance pair covers
     * this one; a hit is an acquire that found an object.
     */
    private static AtomicLong totalRequests = new AtomicLong(0);
    private static AtomicLong totalHits = new AtomicLong(0);
    private AtomicLong requests = new AtomicLong(0);
    private AtomicLong hits = new AtomicLong(0);
    private ConcurrentLinkedQueue<T> items = new ConcurrentLinkedQueue<>();
    private Set<Integer> pooledIds = new HashSet();

    public void release(T t) {
        // The object is cleaned even when it is then dropped because the bucket is full or it is
        // already queued.
        t.clean();
        if (this.items.size() < 20) {
            synchronized (this.pooledIds) {
                int identityHashCode = System.identityHashCode(t);
                if (!this.pooledIds.contains(Integer.valueOf(identityHashCode))) {
                    this.pooledIds.add(Integer.valueOf(identityHashCode));
                    this.items.offer(t);
                }
            }
        }
    }

    public T acquire() {
        totalRequests.getAndIncrement();
        this.requests.getAndIncrement();
        T poll = this.items.poll();
        if (poll != null) {
            synchronized (this.pooledIds) {
                // Removing the id lets the same object be released again after use.
                this.pooledIds.remove(Integer.valueOf(System.identityHashCode(poll)));
            }
            this.hits.getAndIncrement();
            totalHits.getAndIncrement();
        }
        return poll;
    }

}
