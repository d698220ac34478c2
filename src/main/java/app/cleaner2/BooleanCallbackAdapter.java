/*
 * Wraps a ValueCallback and forwards each Boolean it receives as a primitive boolean, which
 * autoboxes back to Boolean; the value is dropped when the wrapped callback is null.
 */
package app.cleaner2;

import android.webkit.ValueCallback;

public final class BooleanCallbackAdapter implements ValueCallback {

   public final ValueCallback callback;

   public BooleanCallbackAdapter(ValueCallback callback) {
      this.callback = callback;
   }

    @Override
    public final void onReceiveValue(Object res) {
       ValueCallback callback2 = this.callback;
       Boolean result = (Boolean) res;
       if (callback2 != null) {
           callback2.onReceiveValue(result.booleanValue());
       }
   }
}
