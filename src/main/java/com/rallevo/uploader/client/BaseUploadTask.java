/*
 * Wraps an upload in a callback proxy: subclasses hand proxyCallback to the uploading code, and
 * each event it receives is passed on to the UploadLogListener held weakly in reference, while
 * that listener is still reachable. The events onFileNotFound, onUploadFailed and onSuccess also
 * end the task by calling the optional TaskListener, which lets the owner drop the task from its
 * list. The events onPushReceived, onReady, onLogged and onConditionMismatch are only forwarded.
 * The params map is built once at construction and belongs to this task.
 */
package com.rallevo.uploader.client;

import app.upload.log.UploadLogListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseUploadTask {
  public interface TaskListener {
    void onDone(BaseUploadTask task);
  }

  /**
   * Set by the creator after construction; when null, the three ending events still reach the log
   * listener but nobody is told the task is done.
   */
  protected TaskListener listener;

  protected final UploadClient client;
  protected final Map<String, String> params;
  protected final WeakReference<UploadLogListener> reference;
  protected final UploadLogListener proxyCallback;

  public BaseUploadTask(UploadClient client, Map<String, String> ssParams,
      WeakReference<UploadLogListener> reference) {
    this.client = client;
    this.reference = reference;
    // The client extras go in first and ssParams second, so a key present in both keeps the
    // ssParams value; being a new map, keys later put into params do not reach the client extras.
    params = new HashMap<>();
    params.putAll(client.getExtras());
    params.putAll(ssParams);
    proxyCallback = new UploadLogListener() {
      @Override
      public void onPushReceived(String w_taskid, String w_triggerid, String utdid) {
        if (reference.get() != null) {
          reference.get().onPushReceived(w_taskid, w_triggerid, utdid);
        }
      }

      @Override
      public void onReady(String process, String dayStr, Map<String, String> params) {
        if (reference.get() != null) {
          reference.get().onReady(process, dayStr, params);
        }
      }

      @Override
      public void onFileNotFound(String process, String day, Map<String, String> params) {
        if (reference.get() != null) {
          reference.get().onFileNotFound(process, day, params);
        }
        if (listener != null) {
          listener.onDone(BaseUploadTask.this);
        }
      }

      @Override
      public void onUploadFailed(File file, String process, String date, int statusCode, Map<String, String> params) {
        if (reference.get() != null) {
          reference.get().onUploadFailed(file, process, date, statusCode, params);
        }
        if (listener != null) {
          listener.onDone(BaseUploadTask.this);
        }
      }

      @Override
      public void onLogged(String process, String day, Map<String, String> params) {
        if (reference.get() != null) {
          reference.get().onLogged(process, day, params);
        }
      }

      @Override
      public void onConditionMismatch(String w_taskid, String w_triggerid, String utdid, String msg) {
        if (reference.get() != null) {
          reference.get().onConditionMismatch(w_taskid, w_triggerid, utdid, msg);
        }
      }

      @Override
      public void onSuccess(File file, String process, String date, Map<String, String> params) {
        if (reference.get() != null) {
          reference.get().onSuccess(file, process, date, params);
        }
        if (listener != null) {
          listener.onDone(BaseUploadTask.this);
        }
      }
    };
  }
}
