/*
 * Turns the outcome of the PDF viewer module install into the Boolean that a pending request waits
 * for, ignoring progress and status changes. Success signals true, which lets
 * JSApiDocumentHandler$1, $3 or $6 resume its operation. Failure signals false and answers the
 * page directly.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JSApiResult.JsResultStatus;
import com.alrivik.bundle.AbsSplitLoader;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

import jssdk.JsCallback;

class JSApiDocumentHandler$5 implements AbsSplitLoader.ProgressListener {
   final JSApiDocumentHandler handler;
   final ValueCallback installCallback;
   final JsCallback callback;

   JSApiDocumentHandler$5(JSApiDocumentHandler jsapiHandle, ValueCallback installCallback, JsCallback callback) {
      this.handler = jsapiHandle;
      this.installCallback = installCallback;
      this.callback = callback;
   }

   @Override
   public void onProgress(float p, String msg) {
   }

   @Override
   public void onStatusChanged(int newStatus) {
   }

   @Override
   public void onFail(int errorCode, String errorMsg) {
      // The pending callbacks in this package act only on true, so the page's answer comes from
      // the UI-thread task below.
      this.installCallback.onReceiveValue(Boolean.valueOf(false));
      ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               try {
                  JSONObject errorJson = new JSONObject();
                  errorJson.put("result", 0);
                  // The failure goes out with OK status and result 0, and errorCode -110 marks it.
                  // msg holds a nested object from toMessageJson, not a plain string.
                  errorJson.put("errorCode", -110);
                  errorJson.put("msg", JSApiDocumentHandler.toMessageJson(handler, "组件加载失败，请稍后重试"));
                  callback.onResult(new JSApiResult(JsResultStatus.OK, errorJson));
               } catch (JSONException e) {
                  callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, ""));
               }
            }
         });
   }

   @Override
   public void onSuccess() {
      this.installCallback.onReceiveValue(Boolean.valueOf(true));
   }
}
