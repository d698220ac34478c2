/*
 * Handles the bridge call ucache.dataPrefetch. It validates the JSON arguments, starts a data
 * prefetch for the target URL and reports the outcome through the result callback. Any other API
 * name returns null without touching the callback.
 */
package com.alrivik.feature.ucache;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.ucache.dataprefetch.DataPrefetchHelper;

import org.json.JSONObject;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import debug.Assert;

/**
 * 给H5提供的JSBridge接口
 */
public class DataPrefetchJsApi implements JsApiExecutor {
    @Override
    public boolean shouldInvokeInMainThread(String name) {
        // Returns false for every name, so no call is asked to run on the main thread.
        return false;
    }

    @Override
    public boolean checkAuth(String name, String reqUrl, String fromUrl) {
        // Every API name and page URL passes this check.
        return true;
    }

    @Override
    public String execute(String name, JSONObject args, int nativeResultKey, String apiResultKey, ResultCallback callback) {
        if ("ucache.dataPrefetch".equals(name)) {
            // Without a callback nothing runs, so no prefetch starts.
            if (callback != null) {
                try {
                    if (args == null) {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"));
                    } else {
                        // 业务方信息
                        String module = args.optString("module");
                        // optString returns an empty string for a missing key, so absent fields
                        // reach the emptiness check instead of throwing.
                        String targetUrl = args.optString("targetUrl");

                        boolean valid = !TextUtils.isEmpty(module);
                        // Only module is checked; targetUrl is passed on even when it is empty.
                        if (TextUtils.isEmpty(module)) {
                            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "module and targetUrl are empty."));
                        } else {
                            DataPrefetchHelper.prefetch(targetUrl);

                            // The success payload is serialized to a JSON string with success 1
                            // and an empty msg.
                            JSONObject result = new JSONObject();
                            result.put("success", 1);
                            result.put("msg", "");
                            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result.toString()));
                        }
                    }
                } catch (Exception e) {
                    // Any exception in this block, such as one from JSONObject.put or from the
                    // prefetch, is reported as UNKNOWN_ERROR with its message. It is then raised
                    // to the debug assertion.
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getMessage()));
                    Assert.fail("ucache.dataPrefetch call fail", e);
                }

            }
        }
        // Always null, because results travel only through the callback.
        return null;
    }
}
