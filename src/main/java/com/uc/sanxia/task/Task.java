/*
 * Serializable value holding a task's id, url, scene name and two priorities. Equality and hashing
 * depend only on the id and the exact class.
 */
package com.uc.sanxia.task;

import com.uc.sanxia.TrafficPriority;

import java.io.Serializable;

public class Task implements Serializable {
   private String id;
   private String url;
   private String sceneName;
   private TrafficPriority originalPriority;
   private TrafficPriority priority;

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (o != null && this.getClass() == o.getClass()) {
         Task other = (Task) o;
         String thisId = this.id;
         String otherId = other.id;
         // Two tasks with null ids are equal, and a null id never equals a non-null one.
         return thisId != null ? thisId.equals(otherId) : otherId == null;
      } else {
         return false;
      }
   }

   public String getId() {
      return this.id;
   }

   public TrafficPriority getOriginalPriority() {
      return this.originalPriority;
   }

   public TrafficPriority getPriority() {
      return this.priority;
   }

   public String getSceneName() {
      return this.sceneName;
   }

   public String getUrl() {
      return this.url;
   }

   @Override
   public int hashCode() {
      // A null id hashes to 0, which agrees with equals treating two null ids as equal.
      return this.id != null ? this.id.hashCode() : 0;
   }

   /**
    * A new id changes equals and hashCode, so a task already stored in a hash-keyed collection can
    * no longer be found under its old id.
    */
   public void setId(String id) {
      this.id = id;
   }

   public void setOriginalPriority(TrafficPriority originalPriority) {
      this.originalPriority = originalPriority;
   }

   public void setPriority(TrafficPriority priority) {
      this.priority = priority;
   }

   public void setSceneName(String sceneName) {
      this.sceneName = sceneName;
   }

   public void setUrl(String url) {
      this.url = url;
   }
}
