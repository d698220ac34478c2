/*
 * Turns the share download tasks into a JS reply. Each task becomes an object with its name, URL,
 * type and ready flag, collected under files. The whole object goes back with OK status.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.shareexport.ShareDownloadTaskManager;
import jssdk.JsCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShareFilesCallback implements ValueCallback<List<ShareDownloadTaskManager.DownloadTask2>> {

    public final JsCallback callback;

    public ShareFilesCallback(JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(List<ShareDownloadTaskManager.DownloadTask2> downloadTasks) {
        List<ShareDownloadTaskManager.DownloadTask2> downloadTasks1 = downloadTasks;
        JSONObject json = new JSONObject();
        // A null list sends an empty object with no files key, while an empty list sends files as
        // an empty array.
        if (downloadTasks1 != null) {
            JSONArray files = new JSONArray();
            for (int i = 0; i < downloadTasks1.size(); i++) {
                try {
                    // A failure while building one entry skips just that task, so files can hold
                    // fewer entries than the list.
                    ShareDownloadTaskManager.DownloadTask2 task = downloadTasks1.get(i);
                    JSONObject fileInfo = new JSONObject();
                    fileInfo.put("file_name", task.name);
                    fileInfo.put("file_uri", task.url);
                    fileInfo.put("file_type", task.type);
                    fileInfo.put("success", task.ready);
                    files.put(fileInfo);
                } catch (Exception e) {
                }
            }
            try {
                json.put("files", files);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        JSApiResult jsResult = new JSApiResult(JSApiResult.JsResultStatus.OK, json);
        callback.onResult(jsResult);
    }
}
