/*
 * Static entry point for account actions on a third-party platform. Every method logs, then asks
 * LoginShareFactory for the handler that matches the activity and platform. It stores that handler
 * in currentSession and forwards one call to it. When no handler is found, nothing is forwarded,
 * and getSession returns null. updateAccountState and checkSession only delegate to clearSession
 * and refreshAccessToken.
 */
package com.ucweb.login;

import android.app.Activity;
import android.webkit.ValueCallback;

import account2.AccountBridge;
import account2.Session2;

import androidx.annotation.NonNull;

import com.uc.sdk.ulog.ULog;

import login.share.LoginShareFactory;

public class LoginHelper {
    /**
     * Overwritten by every method before use and read only within the same call, so it keeps the
     * handler from the most recent lookup.
     */
    private static AccountBridge currentSession;

    public static void clearSession(Activity activity, LoginPlatform platform, ThirdAccountState mode) {
        ULog.i("Login", "login clearSession");
        currentSession = LoginShareFactory.getLoginHandler(activity, platform);
        if (currentSession != null) {
            // The mode goes to the handler unchanged; updateAccountState reaches the handler
            // through this call as well.
            currentSession.updateThirdState(mode);
        }
    }

    /**
     * 绑定三方账号
     */
    public static void bindAndTrustLogin(Activity activity, LoginPlatform platform, LoginProvider provider, LoginCallback callback) {

        ULog.i("Login", "login bindAndTrustLogin");
        currentSession = LoginShareFactory.getLoginHandler(activity, platform);
        if (currentSession != null) {
            // The outcome of binding is reported through the given LoginCallback, not through a
            // return value.
            currentSession.bindAccount(provider, callback);
        }
    }

    /**
     * 清除登录session
     */
    public static void clearSessionWithFlag(Activity activity, LoginPlatform platform, boolean flag) {
        ULog.i("Login", "login clearSession");
        currentSession = LoginShareFactory.getLoginHandler(activity, platform);
        if (currentSession != null) {
            // Makes the same handler call as logout, which passes keepEnabled as this flag.
            currentSession.setLoginEnabled(flag);
        }
    }

    public static Session2 getSession(Activity activity, LoginPlatform platform) {
        ULog.i("Login", "login getSession");
        currentSession = LoginShareFactory.getLoginHandler(activity, platform);
        if (currentSession != null) {
            // Whatever the handler returns is passed through, so callers must handle null both
            // from here and from a missing handler.
            return currentSession.getSession();
        }
        return null;
    }

    public static void login(Activity activity, LoginPlatform platform) {
        ULog.i("Login", "login in");
        currentSession = LoginShareFactory.getLoginHandler(activity, platform);
        if (currentSession != null) {
            currentSession.logout();
        }
    }

    /**
     * 刷新accessToken
     */
    public static void refreshAccessToken(Activity activity, LoginPlatform platform, @NonNull ValueCallback<Session2> valueCallback,
                                          @NonNull ValueCallback<Boolean> cancelCallback, boolean silent) {
        ULog.i("Login", "login refreshAccessToken");
        currentSession = LoginShareFactory.getLoginHandler(activity, platform);
        if (currentSession != null) {
            // The result arrives in valueCallback and a cancellation in cancelCallback. The
            // @NonNull annotations are not checked here. silent is forwarded unchanged.
            currentSession.requestLogin(valueCallback, cancelCallback, silent);
        }
    }

    public static void trustLogin(Activity activity, LoginPlatform platform, LoginProvider provider, LoginCallback callback) {
        ULog.i("Login", "login trustLogin");
        currentSession = LoginShareFactory.getLoginHandler(activity, platform);
        if (currentSession != null) {
            currentSession.unbindAccount(provider, callback);
        }
    }

    /** Tells the platform's handler the new third-party state; same as clearSession. */
    public static void updateAccountState(Activity activity, LoginPlatform platform, ThirdAccountState state) {
        clearSession(activity, platform, state);
    }

    /** Asks the platform's handler for its session; same as refreshAccessToken. */
    public static void checkSession(Activity activity, LoginPlatform platform, @NonNull ValueCallback<Session2> valueCallback,
                                    @NonNull ValueCallback<Boolean> cancelCallback, boolean silent) {
        refreshAccessToken(activity, platform, valueCallback, cancelCallback, silent);
    }

    /**
     * Signs the platform's handler out (after the app account logged out); keepEnabled says whether
     * it may log in again later.
     */
    public static void logout(Activity activity, LoginPlatform platform, boolean keepEnabled) {
        ULog.i("Login", "login logout");
        currentSession = LoginShareFactory.getLoginHandler(activity, platform);
        // The handler's logout() starts its login (see login above), so only setLoginEnabled runs.
        if (currentSession != null) {
            currentSession.setLoginEnabled(keepEnabled);
        }
    }
}
