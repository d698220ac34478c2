package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

import java.util.List;

public final class ListResultCallback implements rxfunctions.Consumer2 {
   public final ValueCallback arg$1;

   public ListResultCallback(ValueCallback valueCallback) {
      this.arg$1 = valueCallback;
   }

   @Override // rxfunctions.Consumer2
   public final void accept(Object obj) {
      List list = (List) obj;
      ValueCallback valueCallback = this.arg$1;
      if (valueCallback != null) {
         valueCallback.onReceiveValue(list);
      }
   }
}
