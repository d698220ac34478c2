/*
 * Keeps up to maxSize idle objects in a first-in, first-out list and hands them back out. New
 * objects are created through the factory only when the list is empty.
 */
package common.util;

import androidx.annotation.RestrictTo;

import java.util.LinkedList;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ObjectPool<T> {
  private final PoolFactory<T> factory;
  private final int maxSize;
  private final LinkedList<T> items = new LinkedList<>();

  public ObjectPool(PoolFactory<T> factory, int maxSize) {
    this.factory = factory;
    this.maxSize = maxSize;
  }

  public synchronized T acquire() {
    if (items.isEmpty()) {
      return factory.create();
    } else {
      T item = items.remove();
      // Reset happens when an object is reused, so released objects keep their old state while
      // they sit idle.
      factory.reset(item);
      return item;
    }
  }

  public synchronized void release(T item) {
    // Objects released beyond maxSize are dropped. A second release of the same object is not
    // detected, so it is stored twice.
    if (items.size() < maxSize) {
      items.add(item);
    }
  }

  public interface PoolFactory<T> {
    T create();
    void reset(T object);
  }
}
