/*
 * A message object with integer fields, an ExtraBundle and a data map, reused through a static
 * pool. obtain takes an instance from the pool or builds one, then sets what, arg1 and data.
 * recycle clears most fields and returns the instance to the pool, which holds at most 100
 * entries. All pool access is synchronized on the list.
 */
package util.pool;

import java.util.HashMap;
import java.util.LinkedList;

public class PooledMessage {
  public int arg1;
  
  public int what;
  
  /**
   * recycle resets tag to -1 but does not touch timestamp or extras, so a reused instance keeps
   * their last values.
   */
  public long timestamp = -1L;
  
  public int tag = -1;
  
  public int count;
  
  public int flags;
  
  public final ExtraBundle extras = new ExtraBundle();
  
  public final HashMap<String, Object> data = new HashMap<>();
  
  private static final LinkedList<PooledMessage> pool = new LinkedList<>();
  
  private PooledMessage(int what, int arg1) {
    this.arg1 = arg1;
    this.what = what;
  }
  
  public static PooledMessage obtain(int what, int arg1, HashMap<String, Object> values) {
    LinkedList<PooledMessage> linkedList = pool;
    PooledMessage pooledMessage;
    synchronized (linkedList) {
      if (linkedList.size() > 0) {
        // Takes the head of the list; only what and arg1 are overwritten, because recycle already
        // reset the other counters and cleared data.
        pooledMessage = linkedList.remove();
        if (pooledMessage != null) {
          pooledMessage.arg1 = arg1;
          pooledMessage.what = what;
        } 
      } else {
        pooledMessage = null;
      } 
    } 
    if (pooledMessage == null)
      pooledMessage = new PooledMessage(what, arg1); 
    if (values != null)
      pooledMessage.data.putAll(values); 
    return pooledMessage;
  }
  
  public void recycle() {
    this.tag = -1;
    this.flags = 0;
    this.count = 0;
    this.arg1 = 0;
    this.what = 0;
    this.data.clear();
    LinkedList<PooledMessage> linkedList = pool;
    synchronized (linkedList) {
      // Once 100 instances are pooled, further recycled ones are not kept and are left to the
      // garbage collector.
      if (linkedList.size() < 100)
        linkedList.add(this); 
    } 
  }
}
