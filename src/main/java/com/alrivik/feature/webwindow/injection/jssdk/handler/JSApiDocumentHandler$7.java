/*
 * Relays the PDF module's answer to an open-render request back to JavaScript on the UI thread. A
 * non-null JSON object is passed through with OK status, while null is reported as UNKNOWN_ERROR
 * with an empty payload. Both the direct and the post-install open paths use it.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JSApiResult.JsResultStatus;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import jssdk.JsCallback;

class JSApiDocumentHandler$7 implements ValueCallback<JSONObject> {
   final JSApiDocumentHandler handler;
   final JsCallback callback;

   JSApiDocumentHandler$7(JSApiDocumentHandler jsapiHandle, JsCallback jsCallback) {
      this.handler = jsapiHandle;
      this.callback = jsCallback;
   }

   @Override
   public void onReceiveValue(final JSONObject json) {
      ThreadManager.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            if (json != null) {
               callback.onResult(new JSApiResult(JsResultStatus.OK, json));
            } else {
               callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, ""));
            }
         }
      });
   }
}
