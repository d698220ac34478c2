package com.alrivik.feature.velreria.adapter;

import com.ali.user.open.session.Session;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.common.velreria.adapter.IVelreRiaUccAdapter;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.personal.login.LoginDialogHelper;
import com.alrivik.feature.velreria.misc.InsideLoginStatsManager;
import com.alrivik.feature.velreria.mtop.InsideMtopLoginImpl;
import com.alrivik.feature.velreria.ucc.UccSDKHelper;

import java.util.Map;

import loginstat.LoginReporter;

import mtopsdk.mtop.intf.Mtop;

import mtopconfig.MtopInstanceHolder;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Adapts the UCC and Mtop login SDK helpers to the tiny-app UCC interface.
 */
public class VelreRiaUccAdapterImpl implements IVelreRiaUccAdapter {

    @Override
    public Mtop getMtopInstance() {
        return MtopInstanceHolder.getMtop();
    }

    /**
     * Copies the SDK session into the tiny-app's own UccSession type field by field. Returns null
     * when the SDK has no session for this login type.
     */
    @Override
    public UccSession getSession(String loginType) {
        Session session = UccSDKHelper.getSession(loginType);
        if (session != null) {
            UccSession uccSession = new UccSession();
            uccSession.nick = session.nick;
            uccSession.avatarUrl = session.avatarUrl;
            uccSession.hid = session.hid;
            uccSession.sid = session.sid;
            uccSession.loginTime = session.loginTime;
            uccSession.expireIn = session.expireIn;
            uccSession.openId = session.openId;
            uccSession.openSid = session.openSid;
            uccSession.topAccessToken = session.topAccessToken;
            uccSession.topAuthCode = session.topAuthCode;
            uccSession.topExpireTime = session.topExpireTime;
            uccSession.bindToken = session.bindToken;
            return uccSession;
        }
        return null;
    }

    @Override
    public String getTtid() {
        return MtopInstanceHolder.getTtid();
    }

    @Override
    public void init() {
        UccSDKHelper.init();
    }

    @Override
    public boolean isSessionValid(String loginType) {
        return UccSDKHelper.isSessionValid(loginType);
    }

    @Override
    public void logout(String loginType) {
        UccSDKHelper.logout(loginType);
    }

    private void qkAccountLoginInner(UccCallback callback, JSONObject paramsJsonObj) {
        // Silent login applies only when "qkSilentLogin" is present and true. A missing key or
        // null params means a normal login.
        boolean fromSilentLogin = (paramsJsonObj != null && paramsJsonObj.getBoolean("qkSilentLogin") != null) && paramsJsonObj.getBoolean("qkSilentLogin");
        if (fromSilentLogin) {
            // The silent path acts only for a logged-in account with Taobao bound. In every other
            // case the callback is never invoked.
            if (AccountManager.getInstance().isLogin()) {
                AccountManager.getInstance().fetchAccountInfo((session) -> {
                    if (session != null && session.isTaobaoBound()) {
                        AccountDefine accountDefine = new AccountDefine<>(
                                AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.VELRERIA_LOGIN, AccountDefine.AccountAction.VELRERIA_LOGIN
                        );
                        accountDefine.putParam("key_mini_frame_entry", "login_with_bind_taobao");
                        LoginDialogHelper.loginForUcc(callback, accountDefine);
                    }
                }, null);
            }
        } else {
            if (AccountManager.getInstance().isLogin()) {
                AccountManager.getInstance().fetchAccountInfo((session) -> {
                            // The callback succeeds immediately only when the account is
                            // Taobao-bound and the "taobao" UCC session is valid. Otherwise the
                            // login is handed off through MSG_UCC_LOGIN with the callback.
                            if (session != null && session.isTaobaoBound() && isSessionValid("taobao")) {
                                callback.onSuccess("success", null);
                                ULog.i("VelreRiaUccAdapterImpl", "qkAccountLogin session有效，直接返回success");
                                LoginReporter.reportLoginWay("sessionValid");
                            } else {
                                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_UCC_LOGIN, 0, 0, callback);
                            }
                        },
                        null);
            } else {
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_UCC_LOGIN, 0, 0, callback);
            }
        }
    }

    @Override
    public void qkAccountLogin(UccCallback callback, JSONObject paramsJsonObj) {
        // The login is started before reporting. The report is sent on every call, whatever the
        // outcome.
        qkAccountLoginInner(callback, paramsJsonObj);
        ULog.i("VelreRiaUccAdapterImpl", "call qkAccountLogin");
        LoginReporter.reportLoginWay("qkAccountLogin");
    }

    @Override
    public void setLoginImpl(Mtop mtop) {
        // Installs the tiny-app login implementation as Mtop's remote-login handler for this
        // instance.
        RemoteLogin.setLoginImpl(mtop, new InsideMtopLoginImpl());
    }

    /**
     * A valid session short-circuits with no SDK call and no stats. The callback may be null. The
     * stats process is begun only when the SDK trust login is actually invoked, and both SDK
     * outcomes end it.
     */
    @Override
    public void trustLogin(String loginType, String loginSite, UccCallback callback) {
        if (isSessionValid(loginType)) {
            if (callback != null) {
                callback.onSuccess(loginType, null);
            }
        } else {
            InsideLoginStatsManager.getInstance().beginTaoBaoProcess("aliAutoLogin");
            UccSDKHelper.trustLogin(loginType, loginSite, new com.ali.user.open.ucc.UccCallback() {
                @Override
                public void onFail(String s, int i, String s1) {
                    if (callback != null) {
                        callback.onFail(s, i, s1);
                    }
                    InsideLoginStatsManager.getInstance().endTaoBaoProcess("aliAutoLogin", false, String.valueOf(i), s1);
                }

                @Override
                public void onSuccess(String s, Map map) {
                    if (callback != null) {
                        callback.onSuccess(s, map);
                    }
                    InsideLoginStatsManager.getInstance().endTaoBaoProcess("aliAutoLogin", true, "","");
                }
            });
        }
    }
}
