/*
 * Tracks upload handles by task id so that a single task or all of them can be cancelled or
 * paused. register and unregister add and drop handles, and the bulk methods pause or cancel every
 * handle before clearing the map, which leaves the registry empty. Compound steps hold the map's
 * own monitor, while cancelTask, pauseTask and containsKey use the concurrent map without taking
 * it.
 */
package app.upload;

import app.oss.upload2.UploadRecordCopy;

import task.ConditionResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionRegistry {
  private final ConcurrentHashMap<String, ConditionResult<UploadRecordCopy>> sessions = new ConcurrentHashMap<>();

  public  boolean cancelTask(String taskId) {
    ConditionResult<UploadRecordCopy> handle = sessions.get(taskId);
    if (handle != null) {
      handle.cancel();
      return true;
    }
    return false;
  }

  public void cancelAll() {
    synchronized (sessions) {
      for (Iterator<Map.Entry<String, ConditionResult<UploadRecordCopy>>> iterator =
               sessions.entrySet().iterator(); iterator.hasNext(); ) {
        Map.Entry<String, ConditionResult<UploadRecordCopy>> entry = iterator.next();
        entry.getValue().cancel();
      }
      sessions.clear();
    }
  }

  public boolean containsTaskSafe(String taskId) {
    synchronized (sessions) {
      return sessions.containsKey(taskId);
    }
  }

  public  boolean containsKey(String taskId) {
    return sessions.containsKey(taskId);
  }

  /**
   * Replaces any handle already stored under the id without cancelling or pausing it.
   */
  public void register(String taskId, ConditionResult<UploadRecordCopy> handle) {
    synchronized (sessions) {
      sessions.put(taskId, handle);
    }
  }

  public void unregister(String taskId, ConditionResult<UploadRecordCopy> handle) {
    synchronized (sessions) {
      ConditionResult<UploadRecordCopy> taskHandle  = sessions.get(taskId);
      if (taskHandle != null) {
        // Removes the entry only when the stored handle is this same instance: if task "a" was
        // registered again with a newer handle, unregistering the older handle leaves the newer
        // one in place.
        if (taskHandle == handle) {
          sessions.remove(taskId);
        }
      }
    }
  }

  public int getSize() {
    return size();
  }

  public int size() {
    synchronized (sessions) {
      return sessions.size();
    }
  }

  public boolean pauseTask(String taskId) {
    ConditionResult<UploadRecordCopy> handle = sessions.get(taskId);
    if (handle != null) {
      handle.pause();
      return true;
    }
    return false;
  }


  /**
   * Returns the ids of the handles it paused, for example ["a", "b"] for two entries, or an empty
   * list when nothing is registered.
   */
  public List<String> stopAllAndList() {
    ArrayList<String> stopped = new ArrayList<>();
    synchronized (sessions) {
      for (Iterator<Map.Entry<String, ConditionResult<UploadRecordCopy>>> iterator =
               sessions.entrySet().iterator(); iterator.hasNext(); ) {
        Map.Entry<String, ConditionResult<UploadRecordCopy>> entry = iterator.next();
        stopped.add(entry.getKey());
        entry.getValue().pause();
      }
      sessions.clear();
    }
    return stopped;
  }

  public void pauseAll() {
    synchronized (sessions) {
      for (Iterator<Map.Entry<String, ConditionResult<UploadRecordCopy>>> iterator =
               sessions.entrySet().iterator(); iterator.hasNext(); ) {
        Map.Entry<String, ConditionResult<UploadRecordCopy>> entry = iterator.next();
        entry.getValue().pause();
      }
      sessions.clear();
    }
  }
}
