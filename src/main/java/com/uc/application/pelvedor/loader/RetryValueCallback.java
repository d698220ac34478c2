/*
 * Wraps a ValueCallback so loadWithVerify is repeated while the answer is null, has status 500 or
 * has an empty body, passing the last answer on once it succeeds or retryCount reaches zero. Each
 * retry builds a new wrapper with one fewer attempt, so a count of 2 allows three requests.
 */
package com.uc.application.pelvedor.loader;

import android.text.TextUtils;
import android.webkit.ValueCallback;

final class RetryValueCallback implements ValueCallback<PLWHttpLoader.ResResponse> {
   final int retryCount;

   final String url;

   final ValueCallback valueCallback;

   RetryValueCallback(int retryCount, String url, ValueCallback valueCallback) {
      this.retryCount = retryCount;
      this.url = url;
      this.valueCallback = valueCallback;
   }

   @Override
   public void onReceiveValue(PLWHttpLoader.ResResponse response) {
      int remaining = this.retryCount;
      if(remaining <= 0 || (response != null && response.httpCode != 500 && !TextUtils.isEmpty(response.data))) {
         this.valueCallback.onReceiveValue(response);
      } else {
         PLWHttpLoader.loadWithVerify(this.url, new RetryValueCallback(remaining - 1, this.url, this.valueCallback));
      }

   }
}
