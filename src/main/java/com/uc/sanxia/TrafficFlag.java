/*
 * Holds one process-wide on/off flag that starts disabled, is read atomically, and is created
 * lazily through a holder class the first time getInstance runs.
 */
package com.uc.sanxia;

import java.util.concurrent.atomic.AtomicBoolean;

public class TrafficFlag {
   private AtomicBoolean enabled = new AtomicBoolean(false);

   public boolean isEnabled() {
      return this.enabled.get();
   }

   public static TrafficFlag getInstance() {
      return TrafficFlag.TrafficFlagHolder.instance;
   }

   private static class TrafficFlagHolder {
      private static final TrafficFlag instance = new TrafficFlag();
   }
}
