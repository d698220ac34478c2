/*
 * Serves two push JS APIs on the main thread, with every auth check passing. "push.jalveVio"
 * requests notification permission on the current activity using the scene, title and desc
 * parameters. It replies through ResultCodeCallback with the code it receives. "push.checkAuth"
 * replies at once with whether notifications are enabled. Every path returns null, and other
 * namespaces get no reply.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.push.NotificationPermissionHelper;

import org.json.JSONObject;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.util3.NotificationChecker;
import app.util5.StringUtils2;

public class PushApiHandler implements JsApiExecutor {

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return true;
    }

    @Override
    public boolean checkAuth(String namespace, String apiName, String callInfo) {
        return true;
    }

    @Override
    public String execute(String namespace, JSONObject paramJson, int hashCode, String apiName, final ResultCallback resultCallback) {
        if (namespace == null) {
            return null;
        }
        if (namespace.equals("push.jalveVio")) {
            if (paramJson == null) {
                // Null params end the call with no reply at all.
                return null;
            }
            try {
                String scene = paramJson.optString("scene");
                String title = paramJson.optString("title");
                final String desc = paramJson.optString("desc");

                // Without a current activity the permission request has nothing to run on, so the
                // call fails with UNKNOWN_ERROR.
                if (AppContextHolder.getCurrentActivity() == null) {
                    resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                    return null;
                }
                // Scene is required; a blank value is rejected with INVALID_PARAM before any
                // request is made.
                if (StringUtils2.isBlank(scene)) {
                    resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                    return null;
                }

                // The reply is deferred: ResultCodeCallback answers the JS callback when the
                // permission request reports its code.
                NotificationPermissionHelper.INSTANCE.requestNotificationPermission(AppContextHolder.getCurrentActivity(), title, desc, scene, new ResultCodeCallback(resultCallback));
            } catch (Exception e) {
                Logger2.logStackTrace();
                // The callback was not checked earlier in this branch, so it is guarded here
                // before replying.
                if (resultCallback != null) {
                    resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                }
            }
        } else if (namespace.equals("push.checkAuth")) {
            if (resultCallback == null) {
                return null;
            }
            // The reply is {"success":1,"pushauth":1} when notifications are enabled and pushauth
            // 0 otherwise. If building the JSON fails, info stays "" and is still sent with OK.
            boolean isNotificationEnabled = NotificationChecker.isNotificationEnabled(AppContextHolder.getContext());
            String info = "";
            try {
                JSONObject object = new JSONObject();
                object.put("success", 1);
                object.put("pushauth", isNotificationEnabled ? 1 : 0);
                info = object.toString();
            } catch (Exception e) {
                Logger2.error("", e);
            }
            resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, info));
        }
        return null;
    }

}
