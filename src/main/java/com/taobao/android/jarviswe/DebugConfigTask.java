/*
 * Downloads a debug model config on a background thread, then on the main thread registers it with
 * the engine. If the text names a model, it stores the debug id and an upload URL for that model
 * in DaiStorage. The config is registered before any validation, so the storage steps can be
 * skipped while the config itself is still applied.
 */
package com.taobao.android.jarviswe;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.tmall.android.dai.DaiStorage;

import jarvisutil.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class DebugConfigTask extends AsyncTask<Void, Object, Object> {

    final String configUrl;
    final String debugId;

    DebugConfigTask(String debugConfigUrl, String debugId) {
        this.configUrl = debugConfigUrl;
        this.debugId = debugId;
    }

    @Override
    protected Object doInBackground(Void... params) {
        // This is a plain GET with no headers or body, and the response text is passed to
        // onPostExecute.
        Object content = HttpUtil.request(configUrl, "GET", null, null);
        return content;
    }

    @Override
    protected void onPostExecute(Object result) {
        String configText = (String) result;

        // This runs even when configText is empty or null, letting addDebugConfig show its failure
        // toast for unusable text.
        JarvisGraphDebugger.addDebugConfig(configUrl, configText);

        if (TextUtils.isEmpty(configText) || TextUtils.isEmpty(debugId)) {
            Log.e("JarvisGraphDebugger", "saveDebugInfo: result or debugId is empty!");
            return;
        }

        JSONObject configObject;
        try {
            configObject = new JSONObject(configText);
        } catch (JSONException e) {
            Log.e("JarvisGraphDebugger", "create json object error!");
            return;
        }

        // optString yields an empty string when "name" is missing, which the check below treats as
        // an error.
        String modelName = configObject.optString("name");
        if (TextUtils.isEmpty(modelName)) {
            Log.e("JarvisGraphDebugger", "saveDebugInfo: modelName is empty!");
            return;
        }

        // Both values are keyed by model name, so a later debug session for the same model
        // overwrites them.
        DaiStorage.putValue(modelName, "debugId", debugId);

        String url;
        // The environment picks the upload endpoint, and any value other than PRE or DAILY uses
        // production.
        switch (EnvConfig.getEnv()) {
            case PRE:
                url = "https://staging.backend.example/api/uploadDebugInfo";
                break;
            case DAILY:
                url = "https://203.0.113.74:7001/api/uploadDebugInfo";
                break;
            default:
                url = "https://prod.backend.example/api/uploadDebugInfo";
                break;
        }

        DaiStorage.putValue(modelName, "graphServiceDebugLogURL", url);

        DaiStorage.getValue(modelName, "debugId");
        DaiStorage.getValue(modelName, "graphServiceDebugLogURL");
    }
}
