/*
 * Pooled string map for one stats record. obtain() reuses an idle instance or builds a new one,
 * deliverTo() passes it to a callback, and recycle() clears it and queues it in a pool capped at
 * 50.
 */
package org.chromium.base.wpkbridge;

import android.webkit.ValueCallback;

import java.util.concurrent.atomic.AtomicLong;

import org.chromium.base.annotations.UsedByReflection;

public class U4StatLine extends ParamMap implements Clearable {
    private static final ObjectPool pool = new ObjectPool(new Class[]{}, new Object[]{});

    @UsedByReflection
    public U4StatLine() {
    }

    public static U4StatLine obtain() {
        ObjectPool objectPool = pool;
        Clearable clearable = (Clearable) objectPool.queue.poll();
        if (clearable == null) {
            try {
                clearable = (Clearable) objectPool.constructor.newInstance(objectPool.initArgs);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            // Only reused instances decrement the counter, since newly built ones were never
            // counted.
            objectPool.size.decrementAndGet();
        }
        return (U4StatLine) clearable;
    }

    public final void recycle() {
        ObjectPool objectPool = pool;
        objectPool.getClass();
        clear();
        AtomicLong atomicLong = objectPool.size;
        // When 50 instances are already idle, the cleared instance is dropped instead of queued.
        if (atomicLong.get() < 50) {
            objectPool.queue.add(this);
            atomicLong.incrementAndGet();
        }
    }

    public final U4StatLine deliverTo(ValueCallback valueCallback) {
        if (valueCallback != null) {
            valueCallback.onReceiveValue(this);
        }
        return this;
    }
}
