/*
 * Delivers the file-list JSON built by JSApiDocumentHandler$8 to that task's JavaScript callback
 * with OK status; it is posted with runOnUiThread, so the callback runs on the UI thread.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JSApiResult.JsResultStatus;

import org.json.JSONObject;

class JSApiDocumentHandler$8$1 implements Runnable {
   final JSApiDocumentHandler$8 task;
   final JSONObject result;

   JSApiDocumentHandler$8$1(JSApiDocumentHandler$8 this$2, JSONObject json) {
      this.task = this$2;
      this.result = json;
   }

   @Override
   public void run() {
      this.task.callback.onResult(new JSApiResult(JsResultStatus.OK, this.result));
   }
}
