/*
 * Wraps one PhoneNumberAuthHelper behind a singleton and turns its listener results into the small
 * callback interfaces used by the login code. init must run first, because setAuthSdkInfo,
 * checkPhoneLogin, getLoginMaskPhone and getLoginToken all call checkInitialized, which throws
 * while the helper is unset. Results from the check, masked-phone and token requests come back
 * asynchronously, and timeouts of zero or less become 5000. The static report methods build string
 * maps and send them as custom stat events under one event id, adding a network flag for failures.
 */
package com.alrivik.feature.account.phone;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.OnLoginPhoneListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * <p>一键登录相关的API封装类，其中提供了{@link #checkPhoneLogin(PhoneLoginCheckListener)}检查一键登录环境，{@link #getLoginToken(int, PhoneLoginCallback)}
 * 直接等到到登录用的token
 */
public class PhoneLoginStats {

    private static final String TAG = "com.alrivik.feature.account.phone.g";

    public static final int DEFAULT_RESULT = 0;

    private PhoneNumberAuthHelper authHelper;

    private PhoneLoginStats() {
    }

    public static PhoneLoginStats getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The unlocked null test skips the lock once the helper exists, and the locked re-check stops
     * two threads from both creating and configuring it. Only the first call's context and debug
     * flag take effect.
     */
    public void init(Context context, boolean debug) {
        if (authHelper != null) {
            return;
        }
        synchronized (PhoneLoginStats.class) {
            if (authHelper == null) {
                authHelper = PhoneNumberAuthHelper.getInstance(context);
                // 开启调试日志
                authHelper.getReporter().setLoggerEnable(debug);
            }
        }
    }

    /**
     * 重要方法，否则影响功能使用，需要在init方法之后调用
     * @param info 得在线配置获取
     */
    public void setAuthSdkInfo(String info) {
        checkInitialized();
        authHelper.setAuthSDKInfo(info);
    }

    /**
     * 用于检测当前环境是否支持一键登录，一定要在init方法之后调用
     */
    public void checkPhoneLogin(final PhoneLoginCheckListener listener) {
        checkInitialized();
        authHelper.checkEnvAvailable(2, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                ULog.i(TAG, "checkPhoneLogin:" + (s == null ? "" : s));
                // The environment counts as supported only when the success string is non-empty
                // and contains 600024. Any other success string, or a failure callback, reports
                // false.
                boolean result = !TextUtils.isEmpty(s) && s.contains("600024");
                listener.onCheckResult(result);
            }

            @Override
            public void onTokenFailed(String s) {
                listener.onCheckResult(false);
            }
        });
    }

    /**
     * 根据超时时长和马克号码回调用来获取马赛克号码信息，且在init方法之后调用
     * @param timeout 获取超时时长，默认5s
     * @param listener 获取回调
     */
    public void getLoginMaskPhone(int timeout, final MaskPhoneListener listener) {
        checkInitialized();
        // checkInitialized runs before this null check, so an uninitialized helper still throws
        // even when there is no listener to notify.
        if (listener == null){
            return;
        }
        // Non-positive timeouts fall back to 5000, so 0 or -1 become 5000 while 3000 passes
        // through unchanged.
        timeout = timeout > 0 ? timeout : 5000;
        authHelper.getLoginMaskPhone(timeout, new OnLoginPhoneListener() {
            @Override
            public void onGetFailed(String s) {
                ULog.i(TAG, "getLoginMaskPhone fail:" + (s == null ? "" : s));
                listener.onFail(s);
            }

            @Override
            public void onGetLoginPhone(LoginPhoneInfo info) {
                // The four fields are passed in the order the listener declares: number, vendor,
                // protocol name, protocol URL.
                String phoneNumber = info.getPhoneNumber();
                String vendor = info.getVendor();
                String name = info.getProtocolName();
                String protocolUrl = info.getProtocolUrl();
                listener.onSuccess(phoneNumber, vendor, name, protocolUrl);
            }
        });
    }

    /**
     * 根据超时时长和登录回调用来获取登录信息，且在init方法之后调用
     * @param timeout 等待时长
     * @param listener 上面的listener的onSuccess返回
     */
    public void getLoginToken(int timeout, final PhoneLoginCallback listener) {
        checkInitialized();
        if (listener == null) {
            return;
        }
        timeout = timeout > 0 ? timeout : 5000;
        authHelper.getLoginToken(timeout, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                // fastjson parses the success string into TokenRet. A null parse result is
                // reported as "token is empty", and a thrown exception is reported with its
                // message instead of escaping the SDK callback.
                try {
                    TokenRet tokenRet = JSON.parseObject(s, TokenRet.class);
                    if (tokenRet != null) {
                        listener.onSuccess(tokenRet.getVendorName(), tokenRet.getToken());
                    } else {
                        listener.onFail("token is empty");
                    }
                } catch (Exception e) {
                    listener.onFail(e.getMessage());
                }
            }

            @Override
            public void onTokenFailed(String s) {
                listener.onFail(s);
            }
        });
    }

    /**
     * Guards every SDK-facing method, so a missing init fails with a clear message before
     * authHelper is dereferenced.
     */
    private void checkInitialized() {
        if (authHelper == null) {
            throw new RuntimeException("Have to call init first!!!");
        }
    }

    /**
     * The result is stored as "1" or "0", and connectivity is added only when the check failed.
     */
    public static void reportCheckResult(boolean result, String msg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("result", result ? "1" : "0");
        map.put("msg", msg);
        if (!result) {
            map.put("network", NetworkUtil.isNetworkConnected() ? "1" : "0");
        }

        StatAgent.trackCustomEvent(null, 19999, "one_click_login_check", null, null, null, map);
    }

    /**
     * Success and failure pre-login reports share the event name one_click_login_pre, with result
     * fixed to "1" here and "0" in reportPreLogin. The int argument goes under time_out and the
     * duration under cost_time as decimal strings, so result 0 and duration 820 become "0" and
     * "820".
     */
    public static void reportPreLoginSuccess(int result, long duration, String vendor, String maskPhone, String protocolName, String protocolUrl) {
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "1");
        map.put("time_out", String.valueOf(result));
        map.put("cost_time", String.valueOf(duration));
        map.put("vendor", vendor);
        map.put("phoneNumber", maskPhone);
        map.put("protocolName", protocolName);
        map.put("protocolUrl", protocolUrl);
        StatAgent.trackCustomEvent(null, 19999, "one_click_login_pre", null, null, null, map);
    }

    public static void reportPreLogin(int result, long duration, String msg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "0");
        map.put("time_out", String.valueOf(result));
        map.put("cost_time", String.valueOf(duration));
        map.put("msg", msg);
        map.put("network", NetworkUtil.isNetworkConnected() ? "1" : "0");
        StatAgent.trackCustomEvent(null, 19999, "one_click_login_pre", null, null, null, map);
    }

    /**
     * Same layout as the pre-login reports, but under one_click_login_token. The failure variant
     * below adds msg and connectivity in place of vendor.
     */
    public static void reportTokenSuccess(int result, long duration, String vendor) {
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "1");
        map.put("time_out", String.valueOf(result));
        map.put("cost_time", String.valueOf(duration));
        map.put("vendor", vendor);
        StatAgent.trackCustomEvent(null, 19999, "one_click_login_token", null, null, null, map);
    }

    public static void reportTokenFailure(int result, long duration, String msg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "0");
        map.put("time_out", String.valueOf(result));
        map.put("cost_time", String.valueOf(duration));
        map.put("msg", msg);
        map.put("network", NetworkUtil.isNetworkConnected() ? "1" : "0");
        StatAgent.trackCustomEvent(null, 19999, "one_click_login_token", null, null, null, map);
    }

    /**
     * Mirrors reportCheckResult, including connectivity only on failure, under the event name
     * one_click_login_get_config.
     */
    public static void reportConfigResult(boolean result, String msg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("result", result ? "1" : "0");
        map.put("msg", msg);
        if (!result) {
            map.put("network", NetworkUtil.isNetworkConnected() ? "1" : "0");
        }

        StatAgent.trackCustomEvent(null, 19999, "one_click_login_get_config", null, null, null, map);
    }

    private static final class SingletonHolder {
        private static PhoneLoginStats INSTANCE = new PhoneLoginStats();

        private static PhoneLoginStats getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Passes straight through, so it shares the init requirement, the null-listener early return
     * and the 5000 fallback.
     */
    public void fetchMaskPhone(int timeout, MaskPhoneListener listener) {
        getLoginMaskPhone(timeout, listener);
    }

    public void fetchPhoneToken(int timeout, PhoneLoginCallback listener) {
        getLoginToken(timeout, listener);
    }

    /**
     * Delegates with the same arguments, so the event is identical to calling
     * reportPreLoginSuccess directly.
     */
    public static void statMaskPhoneSuccess(int result, long duration, String vendor, String maskPhone, String protocolName, String protocolUrl) {
        reportPreLoginSuccess(result, duration, vendor, maskPhone, protocolName, protocolUrl);
    }

    /**
     * Delegates to reportPreLogin, producing the same failure event, with the network flag always
     * included.
     */
    public static void statMaskPhoneFail(int result, long duration, String msg) {
        reportPreLogin(result, duration, msg);
    }
}
