/*
 * Handles the image.combineLongImage JS call. It reads the file name, entry, saveAsset flag and
 * the data array of image items. It answers INVALID_PARAM right away when the array is missing or
 * empty, and otherwise runs a CombineLongImageTask on a background thread, which replies later
 * through the same callback.
 */
package com.alrivik.brivanix.alinnkit.image;

import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.thread.ThreadManager;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class CombineLongImageApi implements JsApiExecutor {

    @Override
    public boolean checkAuth(String method, String url, String jssdkVersion) {
        return true;
    }

    @Override
    public String execute(String method, JSONObject param, int jsCallbackId, String urlBeforeRedirect, ResultCallback callback) {
        if ("image.combineLongImage".equals(method)) {
            String fileName = param.optString("fileName");
            String entry = param.optString("entry");
            JSONArray items = param.optJSONArray("data");
            boolean saveAsset = param.optBoolean("saveAsset");
            // optJSONArray gives null both when data is absent and when it is not an array, so
            // both cases end up here.
            if (items == null || items.length() == 0) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "params is error"));
            } else {
                ThreadManager.runInBackground(new CombineLongImageTask(this, items, callback, fileName, entry, saveAsset));
            }
        }
        // Always null; every reply goes through the callback, either at once or later from the
        // background task.
        return null;
    }

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        return false;
    }
}
