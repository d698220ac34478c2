/*
 * Serves three camera recovery calls from page scripts, all against the recovery manager obtained
 * for "camera". The doRecovery and checkRecovery calls query the last session asynchronously and
 * return null at once. They leave the reply to DoRecoveryCallback or SessionRecoveryCallback.
 * Validation failures and the flag update instead share one exit at the end of execute, which
 * sends the built result through the script callback.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.edit.RecoveryManager;
import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;
import com.alrivik.feature.study.main.recover.CameraRecoverStat;
import jsapi.JsApiHandler;
import jssdk.JsCallback;

import org.json.JSONObject;

public class CameraRecoveryHandler implements JsApiHandler {

    @Override // jsapi.JsApiHandler
    public boolean checkAuth(String method, String pageUrl, String authInfo) {
        // Every method and page is accepted, and authInfo is not looked at.
        return true;
    }

    @Override // jsapi.JsApiHandler
    public boolean shouldInvokeInMainThread(String method) {
        return false;
    }

    @Override // jsapi.JsApiHandler
    public String execute(String method, JSONObject params, int windowId, String extra, JsCallback jsCallback) {
        JSApiResult jsApiResult;
        if (TextUtils.isEmpty(method)) {
            return null;
        }
        switch (method) {
            case "camera.doRecovery":
                String recoveryBizType = params.optString("bizType");
                // sessionId and bizType only gate the call, because the query takes nothing from
                // params. If either is empty, the script gets INVALID_METHOD.
                if (!TextUtils.isEmpty(params.optString("sessionId")) && !TextUtils.isEmpty(recoveryBizType)) {
                    CameraRecoverStat.reportQuery("JS");
                    RecoveryManager.getInstance("camera").queryLastSession(new DoRecoveryCallback(jsCallback));
                    return null;
                }
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, "");
                break;
            case "camera.markRecoveryShow":
                String sessionId = params.optString("sessionId");
                String bizType = params.optString("bizType");
                // optLong gives 0 when showFlag is absent or not numeric, so a missing flag still
                // updates the session with flag 0.
                long showFlag = params.optLong("showFlag");
                if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(bizType)) {
                    SessionItem.SessionFilter sessionFilter = new SessionItem.SessionFilter();
                    sessionFilter.addRecoveryFlag(showFlag);
                    RecoveryManager.getInstance("camera").updateSessionFlags(bizType, sessionId, sessionFilter, false);
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
                    break;
                } else {
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, "");
                    break;
                }
            case "camera.checkRecovery":
                // No field is required here. showFlag defaults to 0 and goes to the callback along
                // with the query.
                long checkShowFlag = params.optLong("showFlag", 0L);
                RecoveryManager.getInstance("camera").queryLastSession(new SessionRecoveryCallback(checkShowFlag, jsCallback));
                return null;
            // Unknown method names return null, and no reply is sent to the script.
            default:
                return null;
        }
        // Reached only through the breaks above, so the result is either INVALID_METHOD from a
        // failed check or OK from a flag update.
        jsCallback.sendResult(jsApiResult);
        return null;
    }
}
