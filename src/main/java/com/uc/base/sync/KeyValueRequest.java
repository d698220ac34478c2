/*
 * One-shot key-value get or put. The operation runs at once if the native request object already
 * exists; otherwise it is parked, and SyncSdk is asked to create that object after the library
 * loads. multiGet and multiPut both go through runOrQueue, which allows a single operation per
 * request. The operation registers this object as listener, and the native completion comes back
 * through complete, which forwards it to the callback.
 */
package com.uc.base.sync;

import java.util.Map;
import java.util.Set;

public class KeyValueRequest implements SyncRequest, USyncKeyValueRequestJni.KeyValueListener {
  private final SyncClient2 client;
  private final KeyValueCallback callback;
  private USyncKeyValueRequestJni kvClient;
  private boolean running;
  private boolean complete;
  private Runnable task;

  KeyValueRequest(SyncClient2 client, KeyValueCallback callback) {
    this.client = client;
    this.callback = callback;
  }

  public static void runMultiGet(KeyValueRequest request, Set keys) {
    request.kvClient.multiGet((String[]) keys.toArray(new String[keys.size()]), request);
  }

  public static void runMultiPut(KeyValueRequest request, Map kvs) {
    // Flattens the map into alternating key and value slots in entry-set order, so {a=1, b=2}
    // becomes [a, 1, b, 2]; the array is twice the map size.
    final String[] keyValues = new String[kvs.size() * 2];
    int pos = 0;
    for (Object object : kvs.entrySet()) {
      Map.Entry<String, String> entry = (Map.Entry<String, String>) object;
      keyValues[pos++] = entry.getKey();
      keyValues[pos++] = entry.getValue();
    }
    request.kvClient.multiPut(keyValues, request);
  }

  public static void onClientReady(KeyValueRequest request) {
    synchronized (request) {
      request.kvClient = request.client.createKeyValueRequest();
      // The parked operation is cleared before it runs, so it runs at most once, and it runs while
      // this request's monitor is held.
      if (request.task != null) {
        Runnable task = request.task;
        request.task = null;
        task.run();
      }
    }
  }

  private void runOrQueue(Runnable task) {
    synchronized (this) {
      // A request takes one operation: once one has started or the request has completed, further
      // calls throw.
      if (complete) {
        throw new IllegalArgumentException("complete");
      }

      if (running) {
        throw new IllegalArgumentException("running");
      }

      running = true;
      // Without a native request yet, the task is kept and the local copy is nulled, so it is
      // scheduled below instead of run here.
      if (kvClient == null) {
        this.task = task;
        task = null;
      }
    }

    if (task != null) {
      task.run();
    } else {
      // Scheduling happens outside the monitor; onClientReady takes the monitor again when it
      // runs.
      SyncSdk.getInstance().runWhenLoaded(() -> KeyValueRequest.onClientReady(KeyValueRequest.this));
    }
  }

  public void multiGet(Set<String> keys) {
    runOrQueue(() -> KeyValueRequest.runMultiGet(KeyValueRequest.this, keys));
  }

  public void multiPut(Map<String, String> kvs) {
    runOrQueue(() -> KeyValueRequest.runMultiPut(KeyValueRequest.this, kvs));
  }

  /**
   * The complete flag is set under the monitor, but the callback runs outside it.
   */
  public void complete(KeyValueResult result) {
    synchronized (this) {
      complete = true;
    }
    callback.handle(this, result);
  }
}
