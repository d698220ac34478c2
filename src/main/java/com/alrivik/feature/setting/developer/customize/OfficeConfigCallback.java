/*
 * Handles the result of a file-pick JS API call. When the user picked exactly one file named
 * ucoffice.json, its path goes to OfficeConfigFactory$10, posted through ThreadManager. Any other
 * successful pick toasts the expected file name, and a non-OK status toasts that no file was
 * chosen.
 */
package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.file2.FileUtils3;
import app.jssdk.ResultCallback;

public final class OfficeConfigCallback implements ResultCallback {
  @Override
  public final void onResult(JSApiResult jsapiresult) {
    if (jsapiresult.getStatus() == JSApiResult.JsResultStatus.OK) {
      String filepath;
      String data = jsapiresult.getResult();
      try {
        JSONObject jso = new JSONObject(data);
        // A status of 0, or a missing status field that defaults to 0, ends silently with no
        // toast.
        if (jso.optInt("status", 0) == 0) return;

        JSONArray files = jso.optJSONArray("data");
        // Zero files or several files fall through to the naming toast, and so does a single file
        // with any other name.
        if (files != null && files.length() == 1) {
          JSONObject file = files.optJSONObject(0);
          if (file != null) {
            filepath = file.optString("file_path");
            String filename = FileUtils3.getFileName(filepath);
            if ("ucoffice.json".equals(filename)) {
              ThreadManager.post(2, new OfficeConfigFactory$10(filepath));
              return;
            }
          }
        }
        ToastManager.getInstance().showToast("配置文件应该是[ucoffice.json]", Toast.LENGTH_SHORT);
      } catch (JSONException jsonException) {
        // Malformed JSON is dropped without any feedback.
        return;
      }
    }
    else
      ToastManager.getInstance().showToast("未选择文件", Toast.LENGTH_SHORT);
  }
}
