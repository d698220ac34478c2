/*
 * Turns a member-info result into a JS API reply. onResult builds a JSON object with the result
 * code, the user serialized through fastjson when present, and a loginless flag when the account
 * manager reports the FREE login state, then hands it to the stored ResultCallback with OK status.
 * Any Throwable raised while building or delivering becomes an UNKNOWN_ERROR reply carrying the
 * throwable's text.
 */
package com.bririlin.scank.js;

import com.alibaba.fastjson.JSON;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.member.ScanMemberInfo;

import app.jssdk.ResultCallback;

import java.util.Map;

import org.json.JSONObject;

public final class MemberInfoCallback implements camera.member.MemberInfoCallback {
    public final ResultCallback callback;

    public MemberInfoCallback(ResultCallback callback, long startTime) {
        this.callback = callback;
    }

    @Override
    public final void onResult(int resultCode, ScanMemberInfo scanMemberInfo, Map map) {
        final ResultCallback callback = this.callback;
        try {
            final JSONObject result = new JSONObject();
            result.putOpt("resultCode", resultCode);
            // Both the info object and its user are checked, so a null result still produces a
            // reply holding only resultCode.
            if (scanMemberInfo != null && scanMemberInfo.user != null) {
                // 用户信息
                result.putOpt("userInfo", JSON.toJSON(scanMemberInfo.user));
            }
            CameraAccountManager.LoginState loginState = CameraAccountManager.getInstance().getLoginState();
            boolean isLoginlessStatus = loginState == CameraAccountManager.LoginState.FREE ? true : false;
            // The key is added only when true; in any other login state it is absent rather than
            // false.
            if(isLoginlessStatus)
                result.putOpt("loginlessStatus", true);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
            long endTime = System.currentTimeMillis();
        } catch (Throwable t) {
            // This also catches a throw from the OK delivery above, after which the callback
            // receives this second, error reply.
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, t.toString()));
        }
    }
}
