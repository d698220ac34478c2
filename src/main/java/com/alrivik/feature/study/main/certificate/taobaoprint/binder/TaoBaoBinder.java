/*
 * Binds the logged-in user's account to Taobao as part of the cloud print flow. bind() wraps the
 * caller's callback in TraceCallbackWrapper, so each result delivered through the wrapper also
 * ends the bind trace, and then fetches account info. If the account is already bound, the code
 * either runs a trust login or reports success at once. If it is not bound, the code runs an H5
 * bind by phone, a bind through the Taobao app, or a plain H5 bind. Each path's login listener
 * turns its outcome into a BindResult, and the path choices and listener events are recorded as
 * string flags in the trace context params.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint.binder;

import android.app.Activity;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.ali.user.open.session.Session;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.SystemInfo;
import com.alrivik.feature.account.AccountLoginListener;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.personal.login.LoginDialogHelper;
import com.alrivik.feature.personal.login.JaltaLorObserver;
import com.alrivik.feature.personal.login.JaltaLorObserverHub;
import com.alrivik.feature.study.main.certificate.taobaoprint.TraceContext;
import com.ucweb.login.LoginHelper;
import com.ucweb.login.LoginPlatform;

import app.context2.AppContextHolder;
import assertion.AssertUtil;
import app.login.LoginCallback;
import app.packageinfo.PackageInfoHelper;

import profile.BindFailInfo;

import java.util.HashMap;
import java.util.Map;

public class TaoBaoBinder {

    // 记录上次发起绑定的时间（毫秒）
    private static long lastTrustTime = -1;


    /**
     * A null traceContext makes BindTrace create its own context. onStart fires before the login
     * check, so a user who is not logged in still gets onStart, followed by a failure 10002
     * "not_login" that ends the trace. In every other case the result arrives later, from the
     * account-info request or from a login listener.
     */
    public static void bind(TraceContext traceContext, BindCallback callback) {
        BindTrace bindTrace;
        if (traceContext != null) {
            bindTrace = new BindTrace(traceContext);
        } else {
            bindTrace = new BindTrace();
        }
        // The bind's params go to the trace's context: the given one, or the trace's own.
        TraceContext context = bindTrace.context;
        TraceCallbackWrapper callbackWrapper = new TraceCallbackWrapper(callback, bindTrace);
        callbackWrapper.onStart();
        if (CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.LOGGED) {
            ULog.e("TaoBaoBinder", "user not login");
            callbackWrapper.onReceiveValue(BindResult.failure(10002, "not_login"));
        } else {
            // The H5 paths pass this context holder value cast to Activity, while the app path and
            // the trust-login listener use the top activity.
            Activity activity = (Activity) AppContextHolder.getContext();
            AccountManager.getInstance().requestAccountInfo(
                    accountInfo -> {
                        // Milliseconds since the previous attempt, or "-1" if this is the first.
                        context.params.put("last_trust_interval", lastTrustTime > 0 ? String.valueOf(System.currentTimeMillis() - lastTrustTime) : "-1");
                        // The try/finally stamps lastTrustTime after any branch, even one that
                        // throws, so the next bind's last_trust_interval is measured from this
                        // attempt. Example: attempts at 1000 ms and 4000 ms give "3000".
                        try {
                            if (accountInfo != null) {
                                context.params.put("uc_id", accountInfo.getUcid());
                            }
                            // A null accountInfo is treated as not bound; it also skips uc_id and
                            // fails the phone check.
                            if (accountInfo != null && accountInfo.isTaobaoBound()) {
                                context.params.put("bind_state", "1");// 已绑定
                                // With forced trust login on (the default), a bound account still
                                // goes through a Taobao trust login, and TrustLoginResultCallback
                                // maps its outcome to a BindResult; with the switch off, success
                                // is reported at once.
                                if (BindSwitches.isForceTrustLogin()) {
                                    ULog.i("TaoBaoBinder", "start trust login");
                                    context.params.put("force_trust_login", "1");// 强制信任登陆
                                    Activity activity2 = AppContextHolder.getTopActivity();
                                    LoginHelper.trustLogin(
                                            (Activity) AppContextHolder.getContext(),
                                            LoginPlatform.TAOBAO,
                                            new JaltaLorDelegate(accountInfo),
                                            new TrustLoginResultCallback(activity2, callbackWrapper));
                                } else {
                                    context.params.put("force_trust_login", "0");// 不强制信任登陆
                                    BindResult bindResult = new BindResult();
                                    bindResult.success = true;
                                    callbackWrapper.onReceiveValue(bindResult);
                                }
                            } else {
                                // The wrapper registers itself with TaoBaoBindCallbacks and then
                                // forwards to the caller; in bind() this happens only on the
                                // unbound branch, just before a bind flow starts.
                                callbackWrapper.onBindViewShow();
                                // H5-first needs both the switch on and a phone number on the
                                // account; otherwise the path depends on whether the Taobao app is
                                // installed.
                                if (BindSwitches.isBindH5First() && accountInfo != null && accountInfo.hasPhone()) {// 先用H5绑定
                                    context.params.put("bind_phone_h5", "1");// 优先通过手机H5绑定
                                    WebBindCallback webBindCallback = new WebBindCallback(callbackWrapper);
                                    LoginHelper.bindAndTrustLogin(activity,
                                            LoginPlatform.TAOBAO,
                                            new JaltaLorDelegate(accountInfo),
                                            new TrustLoginForwarder(activity, webBindCallback));
                                } else {
                                    int sdkLevel = SystemInfo.sdkLevel;
                                    boolean hasApp;
                                    // Any exception during the Taobao package lookup counts as not
                                    // installed.
                                    try {
                                        hasApp = PackageInfoHelper.getPackageInfo("com.taobao.taobao", 1) != null;
                                    } catch (Exception e) {
                                        hasApp = false;
                                    }
                                    if (hasApp) {
                                        ULog.i("TaoBaoBinder", "call taobao app to bind");
                                        context.params.put("app_install", "1");
                                        // One-element arrays let the lambda and
                                        // ThirdPartyBindCallback share and change the same flag
                                        // and observer; notifyOnce uses them to deliver a single
                                        // result and then unregister the observer.
                                        boolean[] notified = new boolean[1];
                                        JaltaLorObserver[] loginObserver = new JaltaLorObserver[1];
                                        ThirdPartyBindCallback thirdPartyBindCallback = new ThirdPartyBindCallback(context, "app", loginObserver, notified, callbackWrapper);
                                        loginObserver[0] = thirdPartyBindCallback;
                                        JaltaLorObserverHub.register(loginObserver[0]);// 先注册监听再发起绑定
                                        // TrustLoginCallback results pass through notifyOnce,
                                        // using the same flag and observer array that
                                        // ThirdPartyBindCallback was given.
                                        ValueCallback<BindResult> trustLoginCallback = result -> notifyOnce(notified, loginObserver, callbackWrapper, result);
                                        Activity activity2 = AppContextHolder.getTopActivity();
                                        // The "app" prefix names this path's flags, for example
                                        // app_bl_onBindSuccess.
                                        LoginDialogHelper.thirdPartyLogin(activity2, ThirdPartyAccountEnum.TAOBAO, new TrustLoginCallback(activity2, "app", context, trustLoginCallback), false);
                                    } else {
                                        ULog.i("TaoBaoBinder", "call h5 to bind");
                                        context.params.put("bind_h5", "1");
                                        WebBindCallback webBindCallback = new WebBindCallback(callbackWrapper);
                                        LoginHelper.bindAndTrustLogin(activity,
                                                LoginPlatform.TAOBAO,
                                                new JaltaLorDelegate(accountInfo),
                                                new TrustLoginForwarder(activity, webBindCallback));
                                    }
                                }
                            }
                        } finally {
                            lastTrustTime = System.currentTimeMillis();
                        }
                    },
                    new ExceptionResultCallback(callbackWrapper));

        }
    }

    /**
     * Adds trace handling to the caller's BindCallback. onStart opens the span before forwarding,
     * and onReceiveValue forwards first and ends the span afterwards, so the caller sees the
     * result before the trace records it.
     */
    private static class TraceCallbackWrapper implements BindCallback {

        @NonNull
        private final BindCallback mActual;
        @NonNull
        private final BindTrace mTrace;

        public TraceCallbackWrapper(@NonNull BindCallback actual, @NonNull BindTrace trace) {
            mActual = actual;
            mTrace = trace;
        }

        @Override
        public void onBindViewShow() {
            // This wrapper, not mActual, is what gets registered with TaoBaoBindCallbacks, so any
            // callback through that registration also goes through the trace handling.
            TaoBaoBindCallbacks.registerCallback(this);
            mActual.onBindViewShow();
        }

        @Override
        public void onStart() {
            mTrace.start();
            mActual.onStart();
        }

        @Override
        public void onReceiveValue(BindResult value) {
            mActual.onReceiveValue(value);
            // BindTrace.finish ignores repeat calls, so a second result still reaches mActual but
            // leaves the trace as the first result recorded it.
            mTrace.finish(value);
        }
    }

    /**
     * Delivers a result at most once per flag array. The first call sets the flag, unregisters the
     * observer if one is held and forwards the result; any later call forwards nothing and calls
     * AssertUtil.fail instead.
     */
    public static void notifyOnce(boolean[] notified, JaltaLorObserver[] loginObserver, ValueCallback callback, BindResult result) {
        if (notified[0]) {
            AssertUtil.fail("multi notify");
        } else {
            notified[0] = true;
            if (loginObserver[0] != null) {
                JaltaLorObserverHub.unregister(loginObserver[0]);
            }
            callback.onReceiveValue(result);
        }
    }


    /**
     * Unregisters the observer from JaltaLorObserverHub, skipping null.
     */
    static void releaseLogin(JaltaLorObserver observer) {
        if (observer != null) {
            JaltaLorObserverHub.unregister(observer);
        }
    }

    /**
     * Maps the H5 bind outcome to a BindResult: a success session gives success, and a failure
     * passes its code and message through. onCancel sends no result.
     */
    private static class WebBindCallback implements LoginCallback {

        @NonNull
        private final ValueCallback<BindResult> callback;

        public WebBindCallback(@NonNull ValueCallback<BindResult> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccessSession(String session, Session session1, String s2, Map map) {
            ULog.i("TaoBaoBinder", "web bind success session " + session);
            BindResult bindResult = new BindResult();
            bindResult.success = true;
            callback.onReceiveValue(bindResult);
        }

        @Override
        public void onFail(String source, int code, String message) {
            ULog.i("TaoBaoBinder", "web bind success fail  " + source + " " + code + " " + message);
            BindResult result = BindResult.failure(code, message);
            callback.onReceiveValue(result);
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Listener for the Taobao-app login path. Events that carry no result only record a flag named
     * prefix + "_bl_" + event name in the context params, next to the base listener call. Bind
     * success, a bind-fail dispatch, a failure and a cancel each also send one BindResult.
     */
    private static class TrustLoginCallback extends AccountLoginListener {

        @NonNull
        private final ValueCallback<BindResult> callback;

        private final TraceContext context;

        private final String prefix;

        public TrustLoginCallback(Activity activity, String prefix, TraceContext context, @NonNull ValueCallback<BindResult> callback) {
            super(activity);
            this.callback = callback;
            this.context = context;
            this.prefix = prefix;
        }

        @Override
        public void noBind(LoginPlatform loginPlatform) {
            context.params.put(prefix + "_bl_noBind", "1");
            super.noBind(loginPlatform);
        }

        @Override
        public void noLogin(LoginPlatform loginPlatform) {
            context.params.put(prefix + "_bl_noLogin", "1");
            super.noLogin(loginPlatform);
        }

        @Override
        public void onBindSuccess() {
            super.onBindSuccess();
            ULog.i("TrustLoginCallback", "TrustLogin onBindSuccess");
            context.params.put(prefix + "_bl_onBindSuccess", "1");
            BindResult bindResult = new BindResult();
            bindResult.success = true;
            callback.onReceiveValue(bindResult);
        }

        @Override
        public boolean dispatchHasBindFail(BindFailInfo bindFailInfo) {
            super.dispatchHasBindFail(bindFailInfo);
            ULog.i("TrustLoginCallback", "TrustLogin fail , has bind other phone before");
            context.params.put(prefix + "_bl_dispatchHasBindFail", "1");
            // Reports code -1 with "has_bind_other_before" and returns false whatever the base
            // call returned.
            BindResult result = BindResult.failure(-1, "has_bind_other_before");
            callback.onReceiveValue(result);
            return false;
        }

        @Override
        public void onFail(String source, int code, String message) {
            super.onFail(source, code, message);
            ULog.i("TrustLoginCallback", "TrustLogin bind fail " + source + " " + code + " " + message);
            BindResult bindResult = BindResult.failure(code, message);
            callback.onReceiveValue(bindResult);
        }

        @Override
        public void onLoginCancel(int source, String code) {
            super.onLoginCancel(source, code);
            ULog.i("TrustLoginCallback", "TrustLogin long cancel " + source + " " + code);
            // The cancel's int source becomes the BindResult code and its string code becomes the
            // message.
            BindResult bindResult = BindResult.failure(source, code);
            callback.onReceiveValue(bindResult);
        }

        @Override
        public void onLoginSuccess() {
            context.params.put(prefix + "_bl_onLoginSuccess", "1");
            super.onLoginSuccess();
        }

        @Override
        public void onSuccessSession(String source, Session session, String s2, Map map) {
            context.params.put(prefix + "_bl_onSuccessSession", "1");
            super.onSuccessSession(source, session, s2, map);
        }

        @Override
        public void onGetUserTokenSuccess(String token) {
            context.params.put(prefix + "_bl_onGetUserTokenSuccess", "1");
            super.onGetUserTokenSuccess(token);
        }

        @Override
        public void onGetUserTokenFailure(int source, String code) {
            // Unlike the other flags, this one stores source and code joined by an underscore; for
            // example, source 3 and code "x" give "3_x".
            context.params.put(prefix + "_bl_onGetUserTokenFailure", source + "_" + code);
            super.onGetUserTokenFailure(source, code);
        }
    }


    /**
     * Callers get onStart once when bind begins, onBindViewShow when an unbound account is about
     * to enter a bind flow, and the BindResult through onReceiveValue.
     */
    public interface BindCallback extends ValueCallback<BindResult> {

        /**
         * 当前账号未绑定、即将发起绑定流程时调用
         */
        void onBindViewShow();

        /**
         * 开始调用时
         */
        void onStart();
    }


    /**
     * A plain result holder. A default instance has success false and code 0, so the success paths
     * set success = true explicitly. extras starts empty and BindTrace copies it onto the bind
     * span.
     */
    public static class BindResult {
        public boolean success;
        public int code;
        public String message;
        public final Map<String, String> extras = new HashMap<>();

        /**
         * Builds an unsuccessful result; extras stays empty.
         */
        public static BindResult failure(int code, String msg) {
            BindResult bindResult = new BindResult();
            bindResult.success = false;
            bindResult.code = code;
            bindResult.message = msg;
            return bindResult;
        }
    }
}
