/*
 * Serves the four RMB channel and topic JS APIs to pages whose host is authorised in RmbJsManager.
 * checkAuth gates a call by the invoker's host. execute then asks the manager for the window's
 * RmbJsPlugin and, inside a callback, validates the parameters and forwards the request to the
 * plugin. It reports OK or INVALID_PARAM with a small JSON status body, and each return path of
 * the handler sends exactly one result.
 */
package com.uc.base.net.unet;

import android.text.TextUtils;
import android.util.Log;

import com.uc.base.jssdk.JSApiResult;

import java.net.URL;

import org.json.JSONObject;

import app.jssdk.ResultCallback;

import app.jsapi.JsApiExecutor;

public class RmbJsHandler implements JsApiExecutor {
    private static final String ERROR_DATA = "{\"status\": \"ERROR\"}";
    private static final String SUCCESS_DATA = "{\"status\": \"OK\"}";
    private static final String TAG = "RmbJsHandler";

    /**
     * Async handler used to wrap async operations
     */
    public interface AsyncHandler {
        void execute(RmbJsPlugin plugin);
    }

    /**
     * Every failure is reported with INVALID_PARAM status, whatever the cause, including a missing
     * plugin or an unknown API name.
     */
    private static void callbackExecuted(ResultCallback callback, boolean success) {
        JSApiResult result = new JSApiResult(success ? JSApiResult.JsResultStatus.OK : JSApiResult.JsResultStatus.INVALID_PARAM,
                success ? SUCCESS_DATA : ERROR_DATA);
        callback.onResult(result);
    }

    @Override
    public boolean checkAuth(String invoker, String apiName, String method) {
        if (TextUtils.isEmpty(invoker)) {
            return false;
        }
        try {
            if (!invoker.startsWith("http")) { // prepend a scheme when missing
                invoker = "http://" + invoker;
            }
            URL url = new URL(invoker);
            RmbJsManager mgr = RmbJsManager.getInstance();
            // Any parse error falls through to false, so a malformed invoker is not authorised.
            return mgr.isHostAuthorized(url.getHost());
        } catch (Throwable t) {
        }
        return false;
    }

    @Override
    public String execute(String apiName, JSONObject param, int windowId, String invoker, ResultCallback callback) {
        RmbJsHandler.AsyncHandler handler = plugin -> {
            if (plugin == null) {
                Log.e(TAG, "cannot find RmbJsPlugin for windowId:" + windowId);
                callbackExecuted(callback, false);
                return;
            }
            // userId is optional for registration: when it is empty the single-argument
            // registerChannel is used, otherwise the user-keyed overload.
            if (apiName.equals(RmbJsManager.JS_REGISTER_CHANNEL_METHOD)) {
                String userId = param.optString("userId");
                String channelId = param.optString("channelId");
                if (TextUtils.isEmpty(channelId)) {
                    Log.e(TAG, "empty channelId for method:" + apiName);
                    callbackExecuted(callback, false);
                    return;
                }
                if (TextUtils.isEmpty(userId)) {
                    plugin.registerChannel(channelId);
                } else {
                    plugin.registerChannel(userId, channelId);
                }
            } else if (apiName.equals(RmbJsManager.JS_UNREGISTER_CHANNEL_METHOD)) {
                String channelId = param.optString("channelId");
                if (TextUtils.isEmpty(channelId)) {
                    Log.e(TAG, "empty channelId for method:" + apiName);
                    callbackExecuted(callback, false);
                    return;
                }
                plugin.unregisterChannel(channelId);
            } else if (apiName.equals(RmbJsManager.JS_REGISTER_TOPIC_METHOD)) {
                String topicId = param.optString("topicId");
                if (TextUtils.isEmpty(topicId)) {
                    Log.e(TAG, "empty topicId for method:" + apiName);
                    callbackExecuted(callback, false);
                    return;
                }
                plugin.registerTopic(topicId);
            } else if (apiName.equals(RmbJsManager.JS_UNREGISTER_TOPIC_METHOD)) {
                String topicId = param.optString("topicId");
                if (TextUtils.isEmpty(topicId)) {
                    Log.e(TAG, "empty topicId for method:" + apiName);
                    callbackExecuted(callback, false);
                    return;
                }
                plugin.unregisterTopic(topicId);
            } else {
                callbackExecuted(callback, false);
                return;
            }
            callbackExecuted(callback, true);
        };
        RmbJsManager.getInstance().getJsPlugin(windowId, handler);
        // Returning null defers the result. The handler sends it once the plugin is delivered, or
        // at once as a failure when no provider has been set.
        return null; // Result callback will be called later in handler.
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        // Every API name is run on the main thread.
        return true;
    }
}
