/*
 * Runs a device-binding request on a background thread. It builds a JSON header and a map of body
 * fields holding the web binding id, device identifier, ACCS app key and a JSON string of device
 * details, then POSTs them to an endpoint chosen by the current environment.
 */
package com.taobao.android.jarviswe;

import android.os.AsyncTask;
import android.os.Build;

import com.taobao.accs.ACCSManager;

import jarvisutil.AppInfo;
import jarvisutil.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class AccsBindingTask extends AsyncTask<Void, Object, Object> {

    final String webBindingId;
    final String utdid;

    AccsBindingTask(String webBindingId, String utdid) {
        this.webBindingId = webBindingId;
        this.utdid = utdid;
    }

    @Override
    protected Object doInBackground(Void... params) {
        Map<String, String> headerFields = new HashMap<>();
        headerFields.put("Content-Type", "application/json");

        Map<String, String> bodyFields = new HashMap<>();
        bodyFields.put("webBindingId", webBindingId);
        bodyFields.put("utdid", utdid);

        String appkey = null;
        // Only the first element of the returned array is used as the app key. A null or empty
        // array leaves appKey null, and that null is still put into the body.
        String[] appkeyResult = ACCSManager.getAppkey(null);
        if (appkeyResult != null && appkeyResult.length > 0) {
            appkey = appkeyResult[0];
        }
        bodyFields.put("appKey", appkey);

        // Each put can throw JSONException, which is swallowed, so a partly filled object is still
        // sent.
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("deviceModel", Build.MODEL);
            deviceInfo.put("osVersion", Build.VERSION.RELEASE);

            String appName = null;
            String appVersion = "";
            synchronized (AppInfo.class) {
                try {
                } catch (Exception e) {}
            }
            deviceInfo.put("APPName", appName);
            try {
            } catch (Exception e) {}
            deviceInfo.put("APPVersion", appVersion);

        } catch (Exception e){}

        try {
            // The device details go into the body as a string value, not as a nested object.
            bodyFields.put("deviceInfo", deviceInfo.toString());
        } catch (Exception e){}

        String url;
        // PRE and DAILY have their own hosts, and any other environment value falls through to the
        // production endpoint.
        switch (EnvConfig.getEnv()) {
            case PRE:
                url = "http://staging.backend.example/api/accsBinding";
                break;
            case DAILY:
                url = "http://203.0.113.74:7001/api/accsBinding";
                break;
            default:
                url = "http://prod.backend.example/api/accsBinding";
                break;
        }

        // The response is handed to onPostExecute, which runs on the main thread.
        Object result = HttpUtil.request(url, "POST", headerFields, bodyFields);
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        String str = (String) result;
    }
}
