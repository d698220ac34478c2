/*
 * Runnable that delivers Boolean.TRUE to its callback when run and does nothing if the callback is
 * null; DeleteFilesTask posts it when no deletion failed.
 */
package app.cleaner2;

import android.webkit.ValueCallback;

public final class SuccessCallbackTask implements Runnable {
   public final ValueCallback callback;

   public SuccessCallbackTask(ValueCallback callback) {
      this.callback = callback;
   }

   @Override public final void run() {
      ValueCallback cb = this.callback;
      if (cb != null) {
         cb.onReceiveValue(Boolean.TRUE);
      }
   }
}
