/*
 * Stores a notification and its arguments when built. When run, it hands them unchanged to the
 * bridge's onNotify, so the call can be queued and delivered later.
 */
package com.uc.media;

public final class DeferredMessageTask implements Runnable {
   public final MediaControllerBridge bridge;
   public final String message;
   public final long arg1;
   public final long arg2;
   public final Object obj;

   public DeferredMessageTask(MediaControllerBridge bridge, String message, long arg1, long arg2, Object obj) {
      this.bridge = bridge;
      this.message = message;
      this.arg1 = arg1;
      this.arg2 = arg2;
      this.obj = obj;
   }

   @Override
   public final void run() {
      this.bridge.onNotify(this.message, this.arg1, this.arg2, this.obj);
   }
}
