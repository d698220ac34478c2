/*
 * Wraps another task and answers identity, url, scene and priority queries by asking it. A
 * wrapper's equality and hash depend entirely on the wrapped task.
 */
package com.uc.sanxia.task;

import androidx.annotation.NonNull;

import com.uc.sanxia.TrafficPriority;

/**
 * Forwards identity, url, scene, priorities, equals and hashCode to the wrapped task.
 */
public class DelegateTask extends Task {
   /**
    * Set once by the constructor, whose parameter is marked non-null, and never reassigned here.
    */
   private Task mTask;

   protected DelegateTask(@NonNull Task task) {
      this.mTask = task;
   }

   @Override
   public String getId() {
      return this.mTask.getId();
   }

   @Override
   public TrafficPriority getOriginalPriority() {
      return this.mTask.getOriginalPriority();
   }

   @Override
   public TrafficPriority getPriority() {
      return this.mTask.getPriority();
   }

   @Override
   public String getSceneName() {
      return this.mTask.getSceneName();
   }

   protected Task getTargetTask() {
      return this.mTask;
   }

   @Override
   public String getUrl() {
      return this.mTask.getUrl();
   }

   /**
    * Hashes like the wrapped task, and equals compares the wrapped tasks.
    */
   @Override
   public int hashCode() {
      return this.mTask.hashCode();
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      // A plain Task is never equal to a wrapper here, even with the same id. Task.equals also
      // rejects wrappers, because their class differs.
      if (!(o instanceof DelegateTask)) {
         return false;
      }
      // Wrappers of different subclasses, such as a LoggerTask and a plain DelegateTask, count as
      // equal when their wrapped tasks are equal.
      return this.mTask.equals(((DelegateTask) o).mTask);
   }

   /**
    * Writes through to the wrapped task, so getId and hashCode change for every wrapper around it.
    */
   @Override
   public void setId(String id) {
      this.mTask.setId(id);
   }
}
