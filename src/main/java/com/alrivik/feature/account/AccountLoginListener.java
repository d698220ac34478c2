/*
 * Drives a trust-login flow for LoginPlatform.TAOBAO as the callback that LoginHelper and
 * LoginDialogHelper report to. When the platform reports no login, it opens the platform login
 * dialog. When it reports no binding, it fetches the user profile and either treats the account as
 * bound or opens the bind dialog and sends a bind-start stat. Both onLoginSuccess and
 * onBindSuccess start LoginHelper.trustLogin again with a fresh JaltaLorOptions and this same
 * listener, so each step's results come back to this object. The activity is held weakly, and
 * every step that needs it checks for null and only logs when it is gone.
 */
package com.alrivik.feature.account;

import android.app.Activity;
import android.webkit.ValueCallback;

import account.AccountInfo;
import profile.BindFailInfo;

import com.ali.user.open.session.Session;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.feature.personal.login.LoginDialogHelper;
import com.alrivik.feature.personal.login.LoginStatKeys;
import com.ucweb.login.LoginCallback;
import com.ucweb.login.LoginHelper;
import com.ucweb.login.LoginPlatform;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AccountLoginListener implements LoginCallback<BindFailInfo> {

    public static final String TAG = "TrustLoginCallback";
    @Override
    public boolean dispatchHasBindFail(BindFailInfo bindFailInfo) {
        ULog.i(TAG, "dispatchHasBindFail");
        // Returns false after logging, with no other handling of the bind failure here.
        return false;
    }

    @Override
    public void onSuccessSession(String s, Session session, String s1, Map map) {
        ULog.i(TAG, "onSuccessSession session" + (session != null ? session.toString() : ""));
    }
    @Override
    public void onBindSuccess() {
        ULog.i(TAG, "onBindSuccess");
        Activity activity = activityRef.get();
        if (activity != null) {
            ULog.i(TAG, "onBindSuccess trust login");
            // Passes this listener as the callback, so the outcome of the renewed trust login
            // arrives at the methods of this same object.
            LoginHelper.trustLogin(activity, LoginPlatform.TAOBAO,
                    new JaltaLorOptions(), this);
        } else {
            ULog.i(TAG, "onBindSuccess activity is null.");
        }
    }

    @Override
    public void onLoginSuccess() {
        ULog.i(TAG, "onLoginSuccess");
        Activity activity = activityRef.get();
        if (activity != null) {
            ULog.i(TAG, "onLoginSuccess trust login");
            // Same re-entry into trust login as onBindSuccess, with a new JaltaLorOptions each
            // time.
            LoginHelper.trustLogin(activity, LoginPlatform.TAOBAO,
                    new JaltaLorOptions(), this);
        } else {
            ULog.i(TAG, "onLoginSuccess activity is null.");
        }
    }

    @Override
    public void onFail(String site,int code, String msg) {
        ULog.i(TAG, "onFail site=" + site + ";code=" + code + ";msg=" + msg);
    }

    @Override
    public void noLogin(LoginPlatform platform) {
        ULog.i(TAG, "noLogin");
        Activity activity = activityRef.get();
        if (activity != null) {
            // Only LoginPlatform.TAOBAO is handled; any other platform gets nothing beyond the log
            // line.
            switch (platform) {
                case TAOBAO:
                    ULog.i(TAG, "noLogin login taobao");
                    // This listener is handed on, so the dialog's login results come back to this
                    // object.
                    LoginDialogHelper.loginWithPlatform(activity,
                            ILoginWays.LoginType.TAOBAO, this);
                    break;
            }
        } else {
            ULog.i(TAG, "noLogin activity is null.");
        }
    }

    @Override
    public void noBind(LoginPlatform platform) {
        ULog.i(TAG, "noBind");
        Activity activity = activityRef.get();
        if (activity != null) {
            // Binding is decided from the fetched AccountInfo's isTaobaoBound: if bound, it goes
            // straight to onBindSuccess; if unbound, it opens the bind dialog. The activity
            // captured here stays referenced until the callback runs.
            AccountManager.InstanceHolder.getInstance().fetchUserInfo(new ValueCallback<AccountInfo>() {
                @Override
                public void onReceiveValue(AccountInfo accountInfo) {
                    switch (platform){
                        case TAOBAO:
                            if (accountInfo.isTaobaoBound()) {
                                ULog.i(TAG, "noBind getAccountProfileAsync taobao is bind");
                                onBindSuccess();
                            }else {
                                ULog.i(TAG, "noBind getAccountProfileAsync taobao is no bind start bind");
                                ThirdPartyAccountEnum tpae = ThirdPartyAccountEnum.TAOBAO;
                                // The bind dialog gets this listener and false; the start stat is
                                // sent right after the dialog is opened, tagged with
                                // mAccountDefine.
                                LoginDialogHelper.bindThirdPartyAccount(activity, tpae,
                                        AccountLoginListener.this,false);
                                LoginStatKeys.sendBindStartEvent(tpae,mAccountDefine);
                            }
                            break;

                    }
                }
            }, null);
        }else {
            ULog.i(TAG, "noBind activity is null.");
        }
    }

    /**
     * Weak, so this listener, handed to the login libraries, does not keep the activity alive;
     * every callback reads it through get() and checks for null.
     */
    WeakReference<Activity> activityRef;

    /**
     * Stat context for the bind-start event; null when the one-argument constructor is used.
     */
    private AccountDefine mAccountDefine;

    public AccountLoginListener(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public AccountLoginListener(Activity activity, AccountDefine accountDefine) {
        activityRef = new WeakReference<>(activity);
        mAccountDefine = accountDefine;
    }

    @Override
    public void onGetUserTokenSuccess(String token) {
        ULog.i(TAG, "onGetUserTokenSuccess");
    }

    @Override
    public void onGetUserTokenFailure(int code, String msg) {
        ULog.i(TAG, "onGetUserTokenFailure code="+code+";msg="+msg);
    }

    @Override
    public void onLoginCancel(int code, String msg) {
        ULog.i(TAG, "onLoginCancel code="+code+";msg="+msg);
    }
}
