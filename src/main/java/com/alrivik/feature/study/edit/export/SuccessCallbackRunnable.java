/*
 * Reports success by passing Boolean.TRUE to the held ValueCallback when run; a null callback
 * throws NullPointerException at that point.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

public final class SuccessCallbackRunnable implements Runnable {
   public final ValueCallback arg$1;

   public SuccessCallbackRunnable(ValueCallback valueCallback) {
      this.arg$1 = valueCallback;
   }

   @Override // java.lang.Runnable
   public final void run() {
      this.arg$1.onReceiveValue(Boolean.TRUE);
   }
}
