/*
 * Gets the masked phone number for one-tap phone login through a chain of checks, each of which
 * ends with callback(null) on failure. It requires a SIM card and reuses the last successful
 * result held in lastMaskPhoneInfo. On first use it fetches the auth config over the network and
 * initializes PhoneLoginStats with it. It then runs the environment check and asks AccountManager
 * for the number, which MaskPhoneCallback records and forwards. sdkReady and phoneLoginChecked are
 * static flags, so each setup step is skipped once it has succeeded.
 */
package com.alrivik.feature.account.phone;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.mobile.auth.gatewayauth.manager.FeatureManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.device.PhoneType;
import com.ucweb.common.util.network.NetworkUtil;

public class AuthSdkInitializer {

    private static final String TAG = "AuthSdkInitializer";

    /**
     * Set by MaskPhoneCallback on success. While it is non-null, init returns it at once without
     * contacting the SDK.
     */
    public static PhoneAuthInfo lastMaskPhoneInfo;
    private static boolean sdkReady;
    private static boolean phoneLoginChecked;
    /**
     * Passed to fetchPhoneNumber on each request; setTimeout replaces the default of 3000.
     */
    private int timeoutMillis = 3000;

    private AuthSdkInitializer() {
    }

    public static AuthSdkInitializer getInstance() {
        return SingletonHolder.getInstance();
    }

    public void init(Context context, ValueCallback<PhoneAuthInfo> callback) {
        ULog.i(TAG, "init start");
        // Only SIM_STATE_UNKNOWN and SIM_STATE_ABSENT count as having no SIM, so other states,
        // such as a locked card, carry on.
        int simState = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
        boolean hasSimCard = simState != TelephonyManager.SIM_STATE_UNKNOWN && simState != TelephonyManager.SIM_STATE_ABSENT;
        if (!hasSimCard) {
            // 如果无sim卡，则请求马赛克号码回调失败
            if (callback != null) {
                callback.onReceiveValue(null);
            }
            ULog.i(TAG, "no sim");
            return;
        }

        // OPPO机型手动开启蜂窝网络开关
        boolean isOPPO = PhoneType.OPPO == PhoneType.getPhoneTypeByBrand(Build.BRAND);
        // The cellular feature switch is set before the cached-result check, so it is applied even
        // when that result is returned next.
        if (isOPPO) {
            FeatureManager.getInstance().put("switchCellularEnable", true);
        }
        // An earlier successful result is reused without checking network or SDK state.
        if (lastMaskPhoneInfo != null) {
            // 如果有上次请求登录获取手机号回调成功，则直接回调成功
            if (callback != null) {
                callback.onReceiveValue(lastMaskPhoneInfo);
            }
            ULog.i(TAG, "authInfo null");
            return;
        }
        // Connectivity is only checked on the setup path; once sdkReady is set, calls go straight
        // to retryMaskPhone.
        if (!sdkReady) {
            if (!NetworkUtil.isConnected()) {
                if (callback != null) {
                    callback.onReceiveValue(null);
                }
                ULog.i(TAG, "is not connected");
                return;
            }

            // 获取配置
            AccountManager.getInstance().getMobileAuthConfig(new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String authConfig) {
                    if (TextUtils.isEmpty(authConfig)) {
                        // 获取配置失败则回调失败
                        if (callback != null) {
                            callback.onReceiveValue(null);
                        }
                        ULog.i(TAG, "getMobileAuthConfig error");
                    } else {
                        // 获取配置成功则初始化SDK然后获取马赛克号码
                        AuthSdkInitializer.this.init(context, authConfig);
                        // The flag is set only after the SDK has received the config, so an empty
                        // config leaves it false and the next call fetches the config again.
                        sdkReady = true;
                        retryMaskPhone(callback);
                    }
                }
            });
        } else {
            retryMaskPhone(callback);
        }
    }

    /**
     * The environment check runs until it first passes. A false result fails the callback and
     * leaves phoneLoginChecked false, so the check repeats on the next call.
     */
    private void retryMaskPhone(ValueCallback<PhoneAuthInfo> callback) {
        if (phoneLoginChecked) {
            getLoginMaskPhone(callback);
        } else {
            // 如果尚未执行过环境检测，则先执行检测
            AccountManager.getInstance().checkPhoneLogin(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    if (value) {
                        getLoginMaskPhone(callback);
                        phoneLoginChecked = true;
                    } else {
                        if (callback != null) {
                            callback.onReceiveValue(null);
                        }
                        ULog.i(TAG, "checkPhoneLogin error");
                    }
                }
            });
        }
    }

    /**
     * Initializes the PhoneLoginStats singleton, with debug logging for dev releases, before
     * handing over the config string. setAuthSdkInfo throws unless init has already run, which is
     * why the order matters.
     */
    private void init(Context context, String authInfo) {
        PhoneLoginStats stats = PhoneLoginStats.getInstance();
        stats.init(context, ReleaseConfig.isDevRelease());
        stats.setAuthSdkInfo(authInfo);
    }

    private void getLoginMaskPhone(ValueCallback<PhoneAuthInfo> callback) {
        ULog.i(TAG, "getLoginMaskPhone");
        AccountManager.getInstance().fetchPhoneNumber(new MaskPhoneCallback(callback), timeoutMillis);
    }

    /**
     * Affects only requests started after this call; requests already in flight keep their
     * timeout.
     */
    public void setTimeout(int timeout) {
        timeoutMillis = timeout;
    }

    /**
     * The instance is created during holder class initialization on the first getInstance call,
     * which the JVM performs once and thread-safely.
     */
    private static final class SingletonHolder {
        private static final AuthSdkInitializer INSTANCE = new AuthSdkInitializer();

        private static AuthSdkInitializer getInstance() {
            return INSTANCE;
        }
    }
}
