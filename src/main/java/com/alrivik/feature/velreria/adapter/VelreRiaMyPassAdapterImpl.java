package com.alrivik.feature.velreria.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.sdk.ulog.ULog;
import com.alrivik.common.velreria.adapter.IVelreRiaMyPassAdapter;
import com.alrivik.feature.account.AccountLoginListener;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.alipay.LoginAliPayHelper;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.feature.personal.login.LoginDialogHelper;
import com.alrivik.feature.velreria.misc.InsideLoginStatsManager;
import com.ucweb.login.LoginHelper;
import com.ucweb.login.LoginPlatform;

import app.context2.ActivityTracker;

import account.AccountInfo;
import profile.BindFailInfo;

import java.lang.ref.WeakReference;

import account2.Session2;

import account.store.ProfileInfoHolder;
import account.store.ProfileInfoProvider;

import message.EventDispatcher;
import message.MessageIds;

@SuppressLint("LongLogTag")
public class VelreRiaMyPassAdapterImpl implements IVelreRiaMyPassAdapter {
    private static final String TAG = "VelreRiaMyPassAdapterImpl";
    private static final String TAG2 = "MyPassAccountOAuthService";
    private static final String VALUE_YES = "YES";

    public VelreRiaMyPassAdapterImpl() {
        // The constructor prepares the login dialog helper so later bind and login calls can rely
        // on it.
        LoginDialogHelper.ensureInit();
    }

    /**
     * Shorthand for the non-session form, so the stats process is always ended.
     */
    private void callbackAuthLoginInfo(IAccountOAuthCallback callback, String bizStat, boolean success, String stat, String msg) {
        callbackAuthLoginInfo(false, callback ,bizStat, success, stat, msg);
    }

    /**
     * Fetches fresh account info before deciding between binding and token refresh. A null session
     * is treated the same as "not bound".
     */
    private void checkAlipayBindInfo(IAccountOAuthCallback callback) {
        ULog.i(TAG2, "[checkAlipayBindInfo]");
        AccountManager.getInstance().fetchAccountInfo((session) -> {
            if (session == null || !session.isAlipayBound()) {
                ULog.i(TAG2, "[checkAlipayBindInfo][startBindAliPay]");
                startBindAliPay(callback);
            } else {
                ULog.i(TAG2, "[checkAlipayBindInfo][startGetAliPayAccessToken]");
                startGetAliPayAccessToken(callback, false, "checkAlipayBindInfo");
            }
        }, null);
    }

    /**
     * A session counts only when it is present and both uid and token are non-empty.
     */
    private boolean isSessionValid() {
        Activity topAct = ActivityTracker.getInstance().getTopActivity();
        Session2 session2 = LoginHelper.getSession(topAct, LoginPlatform.ALIPAY);
        return !(session2 == null || TextUtils.isEmpty(session2.getUid()) || TextUtils.isEmpty(session2.getToken()));
    }

    /**
     * Rebinds Alipay on the given activity. Success is reported only if the session written
     * afterwards passes isSessionValid.
     */
    private void rebind(IAccountOAuthCallback callback, Activity topAct) {
        LoginDialogHelper.bindThirdParty(topAct, ThirdPartyAccountEnum.ZHIFUBAO, new AccountLoginListener(topAct) {
            @Override
            public void onBindSuccess() {
                ULog.i(TAG2, "[startReBindAlipay][onBindSuccess]");
                // The session must be written from the profile values before it is validated, or
                // the check reads the older state.
                writeSession();
                if (isSessionValid()) {
                    callbackAuthLoginInfo(callback, "alipay_202", true, "", "");
                } else {
                    callbackAuthLoginInfo(callback, "alipay_302", false, "sessioninvalid", "session invalid");
                }
            }

            @Override
            public void onFail(String platform, int errorCode, String errorMessage) {
                super.onFail(platform, errorCode, errorMessage);
                // Error code 3 gets its own stat label. Every other failure is reported as
                // alipay_302.
                String stat = errorCode == 3 ? "alipay_301" : "alipay_302";
                callbackAuthLoginInfo(callback, stat, false, "rebindfail", errorCode + "_" + errorMessage);
            }

            @Override
            public void onLoginCancel(int platform, String message) {
                super.onLoginCancel(platform, message);
                callbackAuthLoginInfo(callback, "alipay_302", false, "usercancel", "user rebind cancel");
            }

            @Override
            public boolean dispatchHasBindFail(BindFailInfo bindFailInfo) {
                super.dispatchHasBindFail(bindFailInfo);
                // The top activity is kept only weakly, so the bind-fail info does not hold the
                // activity alive. Returning false leaves further handling to the caller.
                bindFailInfo.setActivityRef(new WeakReference<>(topAct));
                return false;
            }
        }, false);
    }

    /**
     * First-time bind. On success it does not report directly; it goes on to request an access
     * token.
     */
    private void startBindAliPay(IAccountOAuthCallback callback) {
        Activity topAct = ActivityTracker.getInstance().getTopActivity();
        LoginDialogHelper.bindThirdParty(topAct, ThirdPartyAccountEnum.ZHIFUBAO, new AccountLoginListener(topAct) {
            @Override
            public void onBindSuccess() {
                ULog.i(TAG2, "[startBindAlipay][onBindSuccess]");
                startGetAliPayAccessToken(callback, false, "onBindSuccess");
            }

            @Override
            public void onFail(String platform, int errorCode, String errorMessage) {
                super.onFail(platform, errorCode, errorMessage);
                String stat = errorCode == 3 ? "alipay_301" : "alipay_302";
                callbackAuthLoginInfo(callback, stat, false, "bindfail", errorCode + "_" + errorMessage);
            }

            @Override
            public void onLoginCancel(int platform, String message) {
                super.onLoginCancel(platform, message);
                callbackAuthLoginInfo(callback, "alipay_302", false, "usercancel", "user bind cancel");
            }

            @Override
            public boolean dispatchHasBindFail(BindFailInfo bindFailInfo) {
                super.dispatchHasBindFail(bindFailInfo);
                bindFailInfo.setActivityRef(new WeakReference<>(topAct));
                return false;
            }
        }, false);
    }

    /**
     * Requests an Alipay access token. A null session falls back to rebind. A logged-in session
     * from this path is treated as an invalid ST: it broadcasts MSG_ALIPAY_ST_INVALID and reports
     * failure. The second listener starts a rebind only when isLogin is true. "from" labels the
     * caller in failure messages and picks the success label: alipay_201 for "needRefreshToken",
     * otherwise alipay_202.
     */
    private void startGetAliPayAccessToken(IAccountOAuthCallback callback, boolean forceAuth, String from) {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        // This is needed because the method is also reached from callbacks, not only after the
        // constructor.
        LoginDialogHelper.ensureInit();
        LoginHelper.refreshAccessToken(activity, LoginPlatform.ALIPAY,
                session -> {
                    if (session != null) {
                        if (session.isLoggedIn()) {
                            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_ALIPAY_ST_INVALID, 0, 0, true);
                            callbackAuthLoginInfo(callback, "alipay_302", false, "refreshtokenfail", "st invalidate from " + from);
                        } else {
                            if (isSessionValid()) {
                                callbackAuthLoginInfo(callback, TextUtils.equals("needRefreshToken", from) ? "alipay_201" : "alipay_202", true, "", "");
                            } else {
                                callbackAuthLoginInfo(callback, "alipay_302", false, "sessioninvalid", "session invalid from " + from);
                            }
                        }
                    } else {
                        rebind(callback, activity);
                    }
                },
                isLogin -> {
                    if (isLogin) {
                        startReBindAliPay(callback);
                    }
                },
                forceAuth
        );
    }

    /**
     * Used when the user is not logged in at all. Login failures use the alipay_303 family, except
     * error code 3.
     */
    private void startLoginAlipay(IAccountOAuthCallback callback) {
        ULog.i(TAG2, "[startLoginAliPay]");
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        LoginDialogHelper.login(activity, ILoginWays.LoginType.ALIPAY, new AccountLoginListener(activity) {
            @Override
            public void onFail(String platform, int errorCode, String errorMessage) {
                super.onFail(platform, errorCode, errorMessage);
                String stat = errorCode == 3 ? "alipay_301" : "alipay_303";
                callbackAuthLoginInfo(callback, stat, false, "loginfail", errorCode + "_" + errorMessage);
            }

            @Override
            public void onLoginCancel(int platform, String message) {
                super.onLoginCancel(platform, message);
                callbackAuthLoginInfo(callback, "alipay_303", false, "usercancel","user login cancel");
            }

            @Override
            public void onLoginSuccess() {
                // The profile token must be copied into the Alipay session store before validity
                // is checked.
                writeSession();
                if (isSessionValid()) {
                    callbackAuthLoginInfo(callback, "alipay_203", true, "", "");
                } else {
                    callbackAuthLoginInfo(callback, "alipay_303", false, "sessioninvalid", "session invalid");
                }
            }
        });
    }

    /**
     * An already logged-in user is rebound directly. Otherwise the user logs in first, then the
     * token request continues the flow, which may itself lead to a rebind.
     */
    private void startReBindAliPay(IAccountOAuthCallback callback) {
        if (AccountManager.getInstance().isLogin()) {
            rebind(callback, ActivityTracker.getInstance().getTopActivity());
        } else {
            Activity activity = ActivityTracker.getInstance().getTopActivity();
            LoginDialogHelper.login(activity, ILoginWays.LoginType.ALIPAY, new AccountLoginListener(activity) {
                @Override
                public void onFail(String platform, int errorCode, String errorMessage) {
                    super.onFail(platform, errorCode, errorMessage);
                    String stat = errorCode == 3 ? "alipay_301" : "alipay_303";
                    callbackAuthLoginInfo(callback, stat, false, "loginfail", errorCode + "_" + errorMessage);
                }

                @Override
                public void onLoginCancel(int platform, String message) {
                    super.onLoginCancel(platform, message);
                    callbackAuthLoginInfo(callback, "alipay_303", false, "usercancel","user login cancel");
                }

                @Override
                public void onLoginSuccess() {
                    ULog.i(TAG2, "[start startReBindAlipay][onLoginSuccess]");
                    startGetAliPayAccessToken(callback, false, "reBindOnLoginSuccess");
                }
            });
        }
    }

    /**
     * Builds a session from the third-party profile fields and stores it. The expiry is stored as
     * epoch seconds. For example, a "7200" expires_in at 1,000,000 s stores 1,007,200. An empty
     * value gives an expiry of now. Any exception, such as a non-numeric expiry, is swallowed and
     * the method returns false.
     */
    private boolean writeSession() {
        boolean isOk = false;
        try {
            Session2 session2 = new Session2();
            ProfileInfoHolder profileInfoHolder = (ProfileInfoHolder) ProfileInfoProvider.get();
            String token = profileInfoHolder.getString("third_party_token");
            session2.setToken(token);
            String uid = profileInfoHolder.getString("third_party_uid");
            session2.setUid(uid);
            String expiredTime = profileInfoHolder.getString("third_party_token_expires_in");
            long expiresIn = Long.parseLong(String.valueOf(TextUtils.isEmpty(expiredTime) ? 0 : expiredTime));
            long expiredTs = System.currentTimeMillis() / 1000L + expiresIn;
            session2.setExpireTime(expiredTs);
            LoginAliPayHelper.saveToken(session2);
            isOk = true;
        } catch (Exception ignore) {

        }
        return isOk;
    }

    @Override
    public AuthResult getAuthResult() {
        // Returns null unless the user is logged in and an Alipay session exists. The token is
        // logged only as "empty" or masked.
        if (AccountManager.getInstance().isLogin()) {
            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
            Activity topAct = ActivityTracker.getInstance().getTopActivity();
            Session2 session = LoginHelper.getSession(topAct, LoginPlatform.ALIPAY);
            if (session != null) {
                AuthResult authResult = new AuthResult();
                authResult.ucUid = accountInfo.getUid();
                authResult.alipayUid = session.getUid();
                authResult.accessToken = session.getToken();
                ULog.i(TAG, "[getAuthResult Session][ucUid:" + authResult.ucUid +
                        "aliPayUid:" + authResult.alipayUid +
                        ",authResult.accessToken:" + (TextUtils.isEmpty(authResult.accessToken) ? "empty" : "***") + "]");
                return authResult;
            }
        }
        ULog.i(TAG2, "[getAuthResult][null]");
        return null;
    }

    @Override
    public void onGetMCAuthLoginInfo(String needReAuth, String needRefreshToken, String needOpenAuth, String taobaoUserId, IAccountOAuthCallback callback) {
        ULog.i(TAG2, "[getMCAuthLoginInfo][needReAuth:" + needReAuth + "]" + "[needRefreshToken: " + needRefreshToken
                + "][needOpenAuth: " + needOpenAuth + "]" + "[uuid: " + taobaoUserId + "]");
        boolean hasStat = true;
        String statLabel = "alipay_101";
        AccountInfo accountInfo = null;
        if (AccountManager.getInstance().isLogin()) {
            accountInfo = AccountManager.getInstance().getAccountInfo();
        }
        if (accountInfo == null || !accountInfo.isAlipayBound()) {
            if (AccountManager.getInstance().isLogin()) {
                ULog.i(TAG2, "[getMCAuthLoginInfo][is LoginIn][start check aliPay bind info]");
                // The stat label stays alipay_101 for this path.
                checkAlipayBindInfo(callback);
            } else {
                ULog.i(TAG2, "[getMCAuthLoginInfo][not loginIn][start login aliPay]");
                startLoginAlipay(callback);
                statLabel = "alipay_104";
            }
        } else if (TextUtils.equals(VALUE_YES, needReAuth)) {
            ULog.i(TAG2, "[getMCAuthLoginInfo][needReAuth:" + needReAuth + "]" + "[start startReBindAliPay]");
            startReBindAliPay(callback);
            statLabel = "alipay_102";
        } else if (TextUtils.equals(VALUE_YES, needRefreshToken)) {
            ULog.i(TAG2, "[getMCAuthLoginInfo][AuthLoginInfo is Valid And needRefreshToken:" + needRefreshToken + "][start getAlipayAccessToken]");
            startGetAliPayAccessToken(callback, true, "needRefreshToken");
            statLabel = "alipay_103";
        } else {
            ULog.i(TAG2, "[getMCAuthLoginInfo][AuthLoginInfo is Valid And needRefreshToken:" + needRefreshToken + "][callbackAuthLoginInfo]");
            Activity topAct = ActivityTracker.getInstance().getTopActivity();
            Session2 session2 = LoginHelper.getSession(topAct, LoginPlatform.ALIPAY);
            if (session2 != null && session2.isValid()) {
                // The stored session is already valid, so the result is returned with
                // isSession=true. No stats process was begun, so none is ended.
                callbackAuthLoginInfo(true, callback, "", true, "", "");
                statLabel = "";
                hasStat = false;
            } else {
                // The session is missing or invalid despite a bound account, so the bind state is
                // re-checked.
                checkAlipayBindInfo(callback);
            }
        }
        // The process is begun after the flow has started. Callbacks are expected to arrive
        // asynchronously.
        if (hasStat && !TextUtils.isEmpty(statLabel)) {
            InsideLoginStatsManager.getInstance().beginAlipayProcess(statLabel);
        }
    }

    /**
     * The callback always receives exactly one onAuthResult. On success the result may still be
     * null if getAuthResult finds no login or session.
     */
    private void callbackAuthLoginInfo(boolean isSession, IAccountOAuthCallback callback, String bizStat, boolean success, String stat, String msg) {
        ULog.i(TAG2, "[callbackAuthLoginInfo][success:" + success + "]");
        if (success) {
            callback.onAuthResult(getAuthResult(), null);
        } else {
            callback.onAuthResult(null, null);
        }
        if (!isSession) {
            InsideLoginStatsManager.getInstance().endAlipayProcess(bizStat, success, stat, msg);
        }
    }
}
