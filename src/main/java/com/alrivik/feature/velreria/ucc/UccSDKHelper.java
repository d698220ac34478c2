/*
 * Static facade over the member SDK's session and login services. Every public call first checks
 * the SDK's initialized flag; if the flag is not set, the call logs, then returns null, returns
 * false, returns without acting or invokes the callback's failure method. init loads the nested
 * Holder, whose static block installs the WebView proxy. Log lines carry the caller's site string.
 */
package com.alrivik.feature.velreria.ucc;

import android.text.TextUtils;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.config.ConfigManager;
import com.ali.user.open.core.context.KernelContext;
import com.ali.user.open.service.SessionService;
import com.ali.user.open.session.Session;
import com.ali.user.open.ucc.UccCallback;
import com.ali.user.open.ucc.UccService;
import com.uc.sdk.ulog.ULog;

import app.context2.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

public class UccSDKHelper {

    private static final String TAG = "UccSDKHelper";

    private static void initInner() {
        ConfigManager.getInstance().setWebViewProxy(new UccWebviewProxy());
    }

    /**
     * The kernel flag is a boxed Boolean, so null is treated as not initialized.
     */
    private static boolean isUccSDKInitialized() {
        Boolean sdkInitialized =  KernelContext.sdkInitialized;
        return sdkInitialized != null && sdkInitialized;
    }

    /**
     * 获取Ucc的登录Session
     */
    public static Session getSession(String logo) {
        if (!isUccSDKInitialized()) {
            log(true, logo + " getSession() fail, SDK not initialized");
            return null;
        }
        return AliMemberSDK.getService(SessionService.class).getSession(logo);
    }

    public static void init() {
        // 加载Holder类以触发其静态初始化
        try {
            // Repeated calls find Holder already initialized, so initInner runs at most once per
            // class loader.
            Class.forName(Holder.class.getName());
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     *
     * @param log site
     */
    public static boolean isSessionValid(String log) {
        return isSessionValid(log, false);
    }

    /**
     * Writes only when force is true; messages about a missing SDK always pass true, so they are
     * always written.
     */
    private static void log(boolean force, String content) {
        if (force) {
            ULog.i(TAG, content);
        }
    }

    /**
     *
     * @param log site
     * @param loggingEnable true means the check is logged
     */
    public static boolean isSessionValid(String log, boolean loggingEnable) {
        if (!isUccSDKInitialized()) {
            log(true, log + " isSessionValid() fail, SDK not initialized");
            return false;
        }

        log(loggingEnable, log + " isSessionValid()");
        Session session = AliMemberSDK.getService(SessionService.class).getSession(log);
        // A session without a sid is invalid even if a Session object exists.
        if (session == null || TextUtils.isEmpty(session.sid)) {
            log(loggingEnable, log + " isSessionValid() session is null");
            return false;
        }
        // Zero login time or zero expiry counts as invalid before any time comparison.
        if (session.loginTime == 0 || session.expireIn == 0) {
            log(loggingEnable, log + " isSessionValid() loginTime is 0 or expireIn is 0");
            return false;
        }
        boolean valid = true;
        // expireIn is compared with the current epoch second, so it is treated as an absolute
        // time; for example, now = 1000 and expireIn = 1000 gives invalid, and expireIn = 1001
        // gives valid.
        long now = System.currentTimeMillis() / 1000;
        if (now >= session.expireIn) {
            valid = false;
        }
        log(loggingEnable, log + " isSessionValid() " + valid + " session.expireIn " + session.expireIn);
        return valid;
    }

    public static void logout(String log) {
        if (!isUccSDKInitialized()) {
            log(true, log + " logout() fail, SDK not initialized");
            return;
        }
        log(true, log + " logout()");
        AliMemberSDK.getService(UccService.class).logout(AppContextHolder.getContext(), log);
    }

    /**
     *
     * @param needLoginSite 需要登录成功的site
     * @param log site
     * @param callback 回调
     */
    public static void trustLogin(String needLoginSite, String log, UccCallback callback) {
        if (!isUccSDKInitialized()) {
            log(true, log + " to " + needLoginSite + " trustLogin() fail, SDK not initialized");
            // The callback is invoked synchronously here, with code -1, so it must be non-null.
            callback.onFail(needLoginSite, -1, "SDK not initialized");
            return;
        }

        // The caller's site goes into the extras, and "0" is passed for needUI and needBind.
        Map<String, String> extras = new HashMap<>();
        extras.put("site", log);
        extras.put("needUI", "0");
        extras.put("needBind", "0");
        // The wrapper logs each outcome and then forwards the SDK's site, code, message or result
        // unchanged.
        AliMemberSDK.getService(UccService.class).trustLogin(needLoginSite, extras, new UccCallback() {
            @Override
            public void onFail(String site, int code, String message) {
                UccSDKHelper.log(true, log + " to " + needLoginSite + " trustLogin().onFail " + code + ", " + message);
                callback.onFail(site, code, message);
            }

            @Override
            public void onSuccess(String site, Map result) {
                UccSDKHelper.log(true, log + " to " + needLoginSite + " trustLogin().onSuccess " + result);
                callback.onSuccess(site, result);
            }
        });
    }

    private static final class Holder {
        static {
            initInner();
        }
    }
}
