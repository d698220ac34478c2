/*
 * Handles JS API calls on the main thread and accepts every auth check. For
 * "answer.setScreenshotFunc" it reads the "func" value, defaulting to 0, and logs it. Empty method
 * names return null at once, and every other call also returns null with no callback use.
 */
package com.alrivik.feature.answer;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.answer.ScreenCaptureManager;
import com.uc.sdk.ulog.ULog;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;

import org.json.JSONObject;

public class FlowWindowJsApiHandler implements JsApiExecutor {
    @Override
    public boolean checkAuth(String s, String s1, String s2) {
        // 默认放开
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public String execute(String method, JSONObject jsonObject, int i, String s1, ResultCallback callback) {
        if (TextUtils.isEmpty(method)) {
            return  null;
        }
        // 记录前端设置的类型
        if ("answer.setScreenshotFunc".equals(method)) {
            // optInt returns 0 when "func" is missing or not a number.
            int funcType = jsonObject.optInt("func", 0);
            ScreenCaptureManager.getInstance();
            ULog.i("ScreenCaptureManager", "set functype from js = " + funcType);
        }
        return null;
    }

    @Override
    public boolean shouldInvokeInMainThread(String s) {
        return true;
    }
}
