/*
 * Forwards a received Boolean, together with the wrapped callback, to
 * TaobaoOpTipsHelper.queryTaskIfLoggedIn.
 */
package app.taobao;

import android.webkit.ValueCallback;

public final class BooleanValueCallback implements ValueCallback {
   public final ValueCallback callback;

   public BooleanValueCallback(ValueCallback callback){
       this.callback=callback;
   }

   @Override
   public final void onReceiveValue(Object value) {
      TaobaoOpTipsHelper.INSTANCE.queryTaskIfLoggedIn( callback,(Boolean)value);
   }
}
