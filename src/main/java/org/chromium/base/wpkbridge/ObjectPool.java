/*
 * Holds a U4StatLine constructor resolved by reflection and its arguments. It also holds a
 * concurrent queue of idle instances and a counter of how many are queued, which U4StatLine uses
 * to reuse objects.
 */
package org.chromium.base.wpkbridge;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

public final class ObjectPool {
    public final Constructor constructor;
    public final Object[] initArgs;
    public final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
    public final AtomicLong size = new AtomicLong();

    public ObjectPool(Class[] paramTypes, Object[] args) {
        try {
            // The constructor is always U4StatLine's, chosen by the given parameter types.
            Constructor declaredConstructor = U4StatLine.class.getDeclaredConstructor(paramTypes);
            this.constructor = declaredConstructor;
            declaredConstructor.setAccessible(true);
            this.initArgs = args;
        } catch (NoSuchMethodException e) {
            // A missing constructor surfaces as an unchecked exception while the pool is being
            // constructed.
            throw new RuntimeException(e);
        }
    }
}
