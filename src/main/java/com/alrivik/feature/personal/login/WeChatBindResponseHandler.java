/*
 * Handles WeChat's reply to an authorization request made for binding an account. Failure and
 * cancel replies are reported to the optional LoginCallback, tracked through LoginTrackStat and
 * broadcast as bind-fail or bind-cancel notifications. A successful reply is tracked, and its auth
 * code is forwarded with the WeChat app credentials, the callback and the sync flag as a
 * THIRD_PARTY_BIND_WITH_TOKEN message. The binding itself happens in that message's handler.
 */
package com.alrivik.feature.personal.login;

import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.login.TokenTypeEnum;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.login.LoginPlatform;
import com.ucweb.login.LoginCallback;

import app.wechat.callback.ResponseCallback;
import stat.LoginTrackStat;
import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;

import java.util.ArrayList;

public final class WeChatBindResponseHandler implements ResponseCallback {

    public final ILoginWays.LoginType loginType;
    public final LoginCallback callback;
    public final boolean needSync;

    public WeChatBindResponseHandler(ILoginWays.LoginType loginType, LoginCallback callback, boolean sync) {
        this.loginType = loginType;
        this.callback = callback;
        needSync = sync;
    }

    @Override
    public final void onResp(BaseResp baseResp) {
        // Only auth responses are handled; any other BaseResp subtype is ignored.
        if (baseResp instanceof SendAuth.Resp) {
            final SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            ULog.i("WeChatBind", "bind:" + baseResp.errCode);
            // Error codes not listed here fall out of the switch with no callback, stat or
            // notification.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_COMM:
                    // The toast appears only in dev releases; other builds show no message from
                    // this handler.
                    if (ReleaseConfig.isDevRelease()) {
                        ToastManager.getInstance().showToast("微信绑定失败", Toast.LENGTH_SHORT);
                    }
                    if (callback != null) {
                        // Failed sends, auth denials and common errors report code 0, while the
                        // unsupported case reports 1, so the callback can tell them apart.
                        callback.onFail(loginType.name(), 0, "binding by bindWechatError");
                    }
                    LoginTrackStat.trackFail(loginType, "error_exception", String.valueOf(baseResp.errCode));
                    // The notification carries WECHAT as its object so listeners can tell which
                    // platform's bind failed. The unsupported case sends this same fail
                    // notification.
                    EventDispatcher2.getInstance().sendNotification(NotificationIds.THIRD_PARTY_BIND_FAIL, 0, 0, ThirdPartyAccountEnum.WECHAT);
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    if (ReleaseConfig.isDevRelease()) {
                        ToastManager.getInstance().showToast("微信绑定不支持", Toast.LENGTH_SHORT);
                    }
                    if (callback != null) {
                        callback.onFail(loginType.name(), 1, "binding by bindWechatError");
                    }
                    LoginTrackStat.trackFail(loginType, "error_exception", String.valueOf(baseResp.errCode));
                    EventDispatcher2.getInstance().sendNotification(NotificationIds.THIRD_PARTY_BIND_FAIL, 0, 0, ThirdPartyAccountEnum.WECHAT);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    if (ReleaseConfig.isDevRelease()) {
                        ToastManager.getInstance().showToast("微信绑定取消", Toast.LENGTH_SHORT);
                    }
                    if (callback != null) {
                        // A cancel goes to onLoginCancel rather than onFail and is tracked as
                        // error_cancel with no code.
                        callback.onLoginCancel(1, "binding bindWechat Cancel");
                    }
                    LoginTrackStat.trackFail(loginType, "error_cancel", null);
                    EventDispatcher2.getInstance().sendNotification(NotificationIds.THIRD_PARTY_BIND_CANCEL, 0, 0, ThirdPartyAccountEnum.WECHAT);
                    break;
                // Zero is the SDK's success code.
                case 0:
                    LoginTrackStat.trackSuccess(loginType);
                    // The list is positional, in this order: account enum, app id, app secret,
                    // auth code, token type, callback (possibly null) and sync flag.
                    final ArrayList<Object> args = new ArrayList<>();
                    args.add(ThirdPartyAccountEnum.WECHAT);
                    final LoginPlatform platform = LoginPlatform.WEIXIN;
                    args.add(platform.getAppId());
                    args.add(platform.getAppSecret());
                    args.add(resp.code);
                    args.add(TokenTypeEnum.AUTH_CODE);
                    args.add(callback);
                    args.add(needSync);
                    EventDispatcher.getInstance().sendMessage(MessageIds.THIRD_PARTY_BIND_WITH_TOKEN, 0, 0, args);
                    break;
            }
        }
    }
}
