/*
 * Collects tasks in a map keyed by each task's id, under a group id built from a name and a
 * priority. A task whose id is already present is not stored.
 */
package com.uc.sanxia.group;

import com.uc.sanxia.TrafficPriority;
import com.uc.sanxia.task.Task;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Group implements Serializable {
   private final Map<String, Task> mTasks = new HashMap<>();
   private String mName;
   private TrafficPriority mPriority;

   public Group(String name, TrafficPriority priority) {
      // The stored name is the group id, not the raw name: "feed" with DELAY_LEVEL_HIGH becomes
      // "feed_4".
      this.mName = getGroupId(name, priority);
      this.mPriority = priority;
   }

   public static String getGroupId(String name, TrafficPriority priority) {
      return name + "_" + priority.priority();
   }

   public void addTask(Task task) {
      // The first task with a given id wins. A later task with the same id leaves the map
      // unchanged, and its id and url are only read.
      if (!this.mTasks.containsKey(task.getId())) {
         this.mTasks.put(task.getId(), task);
      } else {
         task.getId();
         task.getUrl();
      }

   }

   public boolean containsKey(String id) {
      return this.mTasks.containsKey(id);
   }

   public TrafficPriority getPriority() {
      return this.mPriority;
   }

   public Task getTask(String id) {
      return this.mTasks.get(id);
   }

   /**
    * Returns the HashMap's live values view, so later addTask and removeTask calls show through
    * it.
    */
   public Collection<Task> getTaskList() {
      return this.mTasks.values();
   }

   public int getTaskSize() {
      return this.mTasks.size();
   }

   public Task removeTask(String id) {
      return this.mTasks.remove(id);
   }
}
