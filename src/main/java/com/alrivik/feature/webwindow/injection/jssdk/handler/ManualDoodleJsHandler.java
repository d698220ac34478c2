/*
 * Handles two JS API calls that change the home doodle through the ManualDoodleManager singleton.
 * For "biz.setHomeLottie", fastjson parses the "data" field of params into ManualDoodleData, and
 * the result goes to the manager with a DoodleDataCallback. "biz.cancelHomeLottie" clears the
 * doodle through an AnimDoodleCallback. Each rejected set request answers INVALID_PARAM with an
 * empty payload, and execute always returns null.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.business.promotion.doodle.model.manual.ManualDoodleData;
import com.alrivik.services.cms.CmsUtils;

import org.json.JSONObject;

import app.context2.Logger2;
import doodle.ManualDoodleManager;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;

public class ManualDoodleJsHandler implements JsApiExecutor {
    @Override // app.jsapi.JsApiExecutor
    public boolean checkAuth(String funcName, String requestFrom, String paras) {
        return true;
    }

    @Override // app.jsapi.JsApiExecutor
    public boolean shouldInvokeInMainThread(String funcName) {
        return true;
    }

    @Override // app.jsapi.JsApiExecutor
    public String execute(String funcName, JSONObject params, int iCallbackId, String requestFrom, ResultCallback callback) {
        // An empty or null name returns before any reply, and a name matching neither call also
        // falls through without one.
        if (TextUtils.isEmpty(funcName)) {
            return null;
        }
        if (!funcName.equals("biz.setHomeLottie")) {
            if (funcName.equals("biz.cancelHomeLottie")) {
                // Cancel reads no params; the manager replies through AnimDoodleCallback, and
                // callback is passed on without a null check.
                ManualDoodleManager.getInstance().clearManualDoodle(new AnimDoodleCallback(callback));
            }
        } else if (params == null) {
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            }
        } else {
            try {
                // optString gives "" for a missing key, so an absent "data" is caught by the empty
                // check below.
                String data = params.optString("data");
                if (TextUtils.isEmpty(data)) {
                    if (callback != null) {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                    }
                } else {
                    ManualDoodleData manualDoodleData = (ManualDoodleData) JSON.parseObject(data, ManualDoodleData.class);
                    if (manualDoodleData == null) {
                        if (callback != null) {
                            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                        }
                    } else if (!TextUtils.isEmpty(manualDoodleData.file_url) && manualDoodleData.end_time >= CmsUtils.getCurrentTime()) {
                        ManualDoodleManager.getInstance().loadManualDoodle(manualDoodleData, new DoodleDataCallback(callback));
                    } else if (callback != null) {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                    }
                }
            } catch (Exception e) {
                Logger2.logError("", e);
                if (callback != null) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                }
            }
        }
        return null;
    }
}
