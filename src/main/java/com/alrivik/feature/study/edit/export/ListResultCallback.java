/*
 * Adapts an RxJava success consumer to a ValueCallback, passing the received list through
 * unchanged; a null callback makes it do nothing.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

import java.util.List;

public final class ListResultCallback implements io.reactivex.functions.Consumer {
   public final ValueCallback arg$1;

   public ListResultCallback(ValueCallback valueCallback) {
      this.arg$1 = valueCallback;
   }

   @Override // io.reactivex.functions.Consumer
   public final void accept(Object obj) {
      // The value must be a List, or the cast throws ClassCastException.
      List list = (List) obj;
      ValueCallback valueCallback = this.arg$1;
      if (valueCallback != null) {
         valueCallback.onReceiveValue(list);
      }
   }
}
