package com.uc.sdk_glue.auth;

import android.text.TextUtils;

import com.uc.webview.base.UCKnownException;

/**
 * 保证在运行的Android版本正常
 */
public final class AndroidVersionCheck {
    public final int androidApiLevel;

    public AndroidVersionCheck(int androidApiLevel) {
        this.androidApiLevel = androidApiLevel;
    }

    public final boolean isSupported() {
        // Levels up to 35 pass without reading any setting; only newer levels reach the overrides
        // below.
        if (androidApiLevel <= 35) {
            return true;
        }

        AuthLog.logInfo("Current Android [" + androidApiLevel + "], UC max support Android [35]");
        // 在开关控制下，判断是否可以强制通过检查
        // 数据格式：28:0,30:1,31:1
        String apiLimitSetting = AuthSettings.getApiLimitSetting();
        if (!TextUtils.isEmpty(apiLimitSetting)) {
            // Looks for the "level:" key, e.g. "31:" in "28:0,30:1,31:1", and reads the single
            // character right after the colon as the flag.
            final String androidApiLevel = String.valueOf(this.androidApiLevel) + ":";
            try {
                final int index = apiLimitSetting.indexOf(androidApiLevel);
                if (0 <= index) {
                    // If the key ends the string, charAt throws; the Throwable catch logs it and
                    // the skip switch below decides.
                    final char c = apiLimitSetting.charAt(index + androidApiLevel.length());
                    if ('1' == c) {
                        AuthLog.logWarning("maybe support by setting:" + apiLimitSetting + ", please update U4 core as soon as possible!!!");
                        return true;
                    } else if ('0' == c) {
                        AuthLog.logWarning("cannot support by setting:" + apiLimitSetting + ", please update U4 core as soon as possible!!!");
                        return false;
                    } else {
                        // Any flag other than 0 or 1 only logs, then falls through to the skip
                        // switch.
                        AuthLog.logWarning("invalid setting: " + apiLimitSetting);
                    }
                }
            } catch (UCKnownException e) {
                // UCKnownException is rethrown so the generic catch below cannot swallow it.
                throw e;
            } catch (Throwable t) {
                AuthLog.logWarningWithError("handle setting failed: " + apiLimitSetting, t);
            }
        }

        // 在开关控制下，判断是否可以强制通过检查
        if (AuthSettings.isSkipApiLimitation()) {
            AuthLog.logWarning("skip api limitation by setting, please update U4 core as soon as possible!!!");
            return true;
        } else {
            AuthLog.logUnsupportedAndroid();
            return false;
        }
    }
}
