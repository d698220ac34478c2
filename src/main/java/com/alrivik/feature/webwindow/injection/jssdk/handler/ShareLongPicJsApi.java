/*
 * JS API executor for "biz.shareWebLongPic". It maps the page params onto ShareWebLongPicData with
 * fastjson. It then posts the data and callback to ShareHelper.createLongPicShare through
 * ThreadManager, and that call owns the reply. Null params, a null parse result or any exception
 * reply at once with UNKNOWN_ERROR and ShareHelper.buildResultJson(false).
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alibaba.fastjson.JSON;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.share.data.ShareWebLongPicData;
import com.ucweb.common.util.thread.ThreadManager;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.share2.ShareHelper;

import org.json.JSONObject;

public class ShareLongPicJsApi implements JsApiExecutor {

    @Override
    public boolean checkAuth(String apiName, String finalUrl, String origin) {
        return true;
    }

    @Override
    public String execute(String apiName, JSONObject params, int apiLevel, String postData, ResultCallback callback) {
        if ("biz.shareWebLongPic".equals(apiName)) {
            try {
                if (params != null) {
                    ShareWebLongPicData data = JSON.parseObject(params.toString(), ShareWebLongPicData.class);
                    if (data != null) {
                        // After posting, this method returns without answering. Only
                        // createLongPicShare answers the callback, and exceptions thrown inside
                        // the posted task are not caught by this try.
                        ThreadManager.post(2, () -> {
                            ShareHelper.createLongPicShare(data, callback);
                        });
                    } else {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ShareHelper.buildResultJson(false)));
                    }
                } else {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ShareHelper.buildResultJson(false)));
                }
            } catch (Exception e) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ShareHelper.buildResultJson(false)));
            }
        }
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return false;
    }
}
