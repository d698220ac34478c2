package com.bririlin.scank.js;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.member.ScanMemberInfo;

import org.json.JSONObject;

import java.util.Map;

import app.jssdk.ResultCallback;
import camera.member.MemberInfoCallback;

/**
 * Answers the getMemberInfo JS call with the freshly requested member info, in the same form as
 * the cached answer (resultCode, userInfo, loginlessStatus for a guest); resultCode carries the
 * request's status code.
 */
final class ScanMemberInfoCallback implements MemberInfoCallback {
    private final ResultCallback callback;
    private final long requestStartTime;

    ScanMemberInfoCallback(ResultCallback callback, long requestStartTime) {
        this.callback = callback;
        this.requestStartTime = requestStartTime;
    }

    @Override
    public void onResult(int status, ScanMemberInfo info, Map<String, String> extraBundle) {
        Log.d("JSSKBaseApiHandler", "member info request took " + (System.currentTimeMillis() - requestStartTime) + " ms, status=" + status);
        try {
            JSONObject json = new JSONObject();
            json.putOpt("resultCode", status);
            if (info != null && info.user != null) {
                json.putOpt("userInfo", JSON.toJSON(info.user));
            }
            if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.FREE) {
                json.putOpt("loginlessStatus", true);
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, json));
        } catch (Throwable th) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, th.toString()));
        }
    }
}
