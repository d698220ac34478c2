package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JSApiResult.JsResultStatus;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import app.util5.Md5Utils;
import jssdk.JsCallback;

/**
 * document.fingerprint: hashes the file (MD5, lowercase hex) on a worker thread and replies on the UI
 * thread, in the same result / value form as the other document tasks.
 */
class EnableBlockTask implements Runnable {
   final JSApiDocumentHandler handler;
   final String filePath;
   final JsCallback callback;

   EnableBlockTask(JSApiDocumentHandler jsapiHandle, String filePath, JsCallback callback) {
      this.handler = jsapiHandle;
      this.filePath = filePath;
      this.callback = callback;
   }

   @Override
   public void run() {
      File file = new File(this.filePath);
      if (!file.isFile()) {
         ThreadManager.runOnUiThread(() -> callback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM,
               JSApiDocumentHandler.toMessageJson(handler, "file not exists"))));
         return;
      }
      final String fingerprint = Md5Utils.fileMd5Hex(file);
      ThreadManager.runOnUiThread(() -> {
         JSONObject result = new JSONObject();
         boolean done = fingerprint != null && !fingerprint.isEmpty();
         try {
            result.put("result", done ? 1 : 0);
            if (done) {
               result.put("fingerprint", fingerprint);
            }
            callback.onResult(new JSApiResult(JsResultStatus.OK, result));
         } catch (JSONException e) {
            callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, result));
         }
      });
   }
}
