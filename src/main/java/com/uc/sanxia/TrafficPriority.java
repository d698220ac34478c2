/*
 * Lists four delay levels, each with a short label and a numeric priority. It also maps that
 * priority, written as a decimal string, back to its constant.
 */
package com.uc.sanxia;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public enum TrafficPriority implements Serializable {
   UNBLOCKED("unblocked", 0),
   DELAY_LEVEL_HIGH("high", 4),
   DELAY_LEVEL_NORMAL("normal", 6),
   DELAY_LEVEL_LOW("low", 10);

   private final String mMsg;
   private final int mPriority;

   /**
    * Keyed by each constant's priority as a decimal string and filled by the static block below. A
    * key that disagrees with a constant's number would make fromPriority miss it.
    */
   static final Map<String, TrafficPriority> sNetTrafficPriorityMap = new HashMap<>(6);

   private TrafficPriority(String msg, int priority) {
      this.mMsg = msg;
      this.mPriority = priority;
   }

   /**
    * An unknown key falls back to UNBLOCKED, so the result is never null. For example, "6" gives
    * DELAY_LEVEL_NORMAL, while "5" or "high" gives UNBLOCKED.
    */
   @NonNull
   public static TrafficPriority fromPriority(String value) {
      TrafficPriority priority = sNetTrafficPriorityMap.get(value);
      if (priority == null) {
         priority = UNBLOCKED;
      }

      return priority;
   }

   static {
      sNetTrafficPriorityMap.put("0", UNBLOCKED);
      sNetTrafficPriorityMap.put("4", DELAY_LEVEL_HIGH);
      sNetTrafficPriorityMap.put("6", DELAY_LEVEL_NORMAL);
      sNetTrafficPriorityMap.put("10", DELAY_LEVEL_LOW);
   }

   public String msg() {
      return this.mMsg;
   }

   public int priority() {
      return this.mPriority;
   }
}
