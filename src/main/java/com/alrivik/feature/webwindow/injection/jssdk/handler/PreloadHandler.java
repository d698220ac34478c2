/*
 * Serves "walle.preload". It collects the non-empty module names from args, starts
 * WalleHelper.create(true) mapped through PreDownloadOnSuccess with those names, and reports OK at
 * once without waiting for the preload. execute returns null for every method, and other methods
 * get no callback.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import jsapi.JsApiHandler;
import jssdk.JsCallback;

import com.uc.base.jssdk.JSApiResult;

import scan.wama.WalleHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreloadHandler implements JsApiHandler {
    @Override // jsapi.JsApiHandler
    public boolean checkAuth(String action, String callbackId, String payload) {
        return true;
    }

    @Override // jsapi.JsApiHandler
    public boolean shouldInvokeInMainThread(String method) {
        return false;
    }

    @Override // jsapi.JsApiHandler
    public String execute(String method, JSONObject args, int bizId, String callbackId, JsCallback callback) {
        if ("walle.preload".equals(method)) {
            // A missing "modules" array gives an empty name list, but the preload is still
            // started.
            JSONArray modules = args.optJSONArray("modules");
            ArrayList moduleNames = new ArrayList();
            if (modules != null && modules.length() > 0) {
                for (int i = 0; i < modules.length(); i++) {
                    // Empty names are dropped; for example, ["ocr", ""] becomes ["ocr"].
                    if (!TextUtils.isEmpty(modules.optString(i))) {
                        moduleNames.add(modules.optString(i));
                    }
                }
            }
            // subscribe() only starts the stream; the OK result below does not depend on how it
            // ends.
            WalleHelper.create(true).map(new PreDownloadOnSuccess(this, moduleNames)).subscribe();
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            return null;
        }
        return null;
    }
}
