/*
 * Bridges an Alipay third-party login outcome back to a web page. Each outcome records a login
 * stat for the stored login type and answers the JS callback with JSON from
 * JSApiAccountHandler.buildThirdPartyLoginJson. Success sends the uid with the state "success".
 * Cancel, onError and onResult all send an empty uid with "failed", each with its own failure
 * reason, and then broadcast a cancel or fail notification tagged ZHIFUBAO.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;

import callback.ResultCallback;
import jssdk.JsCallback;
import event.EventDispatcher2;
import event.NotificationIds;
import stat.LoginTrackStat;

class AlipayLoginCallback implements ResultCallback {
    final ILoginWays.LoginType loginType;
    final JsCallback callback;

    AlipayLoginCallback(JSApiAccountHandler jSApiAccountHandler, ILoginWays.LoginType loginType, JsCallback callback) {
        this.loginType = loginType;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String uid, String accessToken) {
        LoginTrackStat.trackSuccess(loginType);
        // The page receives the uid and the "alipay" source, and the remaining string slots are
        // empty.
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, JSApiAccountHandler.buildThirdPartyLoginJson(2, uid, "success", "alipay", "", "", ""));
        callback.onResult(result);
    }

    @Override
    public void onCancel() {
        // The page still gets an OK status, and the failure shows only as the "failed" state
        // inside the JSON.
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, JSApiAccountHandler.buildThirdPartyLoginJson(2, "", "failed", "alipay", "", "", "")));
        }
        LoginTrackStat.trackFailure(loginType, "error_cancel", null);
        EventDispatcher2.getInstance().dispatch(NotificationIds.THIRD_PARTY_LOGIN_CANCEL, 0, 0, ThirdPartyAccountEnum.ZHIFUBAO);
    }

    @Override
    public void onError(String result) {
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, JSApiAccountHandler.buildThirdPartyLoginJson(2, "", "failed", "alipay", "", "", "")));
        }
        LoginTrackStat.trackFailure(loginType, "error_other", result);
        EventDispatcher2.getInstance().dispatch(NotificationIds.THIRD_PARTY_LOGIN_FAIL, 0, 0, ThirdPartyAccountEnum.ZHIFUBAO);
    }

    @Override
    public void onResult(String result) {
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, JSApiAccountHandler.buildThirdPartyLoginJson(2, "", "failed", "alipay", "", "", "")));
        }
        // The reason error_exception keeps this path apart from onError's error_other in the
        // stats, while both fire the same fail notification.
        LoginTrackStat.trackFailure(loginType, "error_exception", result);
        EventDispatcher2.getInstance().dispatch(NotificationIds.THIRD_PARTY_LOGIN_FAIL, 0, 0, ThirdPartyAccountEnum.ZHIFUBAO);
    }
}
