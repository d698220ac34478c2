package com.uc.sdk_glue.auth;

import android.os.Build;

import com.uc.sdk_glue.extension.CoreVersionImpl;
import com.uc.webview.base.ErrorCode;

/**
 * 兼容性操作接口
 */
public abstract class CompatAuthorizer {

    /**
     * 检测Android版本是否支持
     */
    public static void checkAndroidVersion() {
        // Uses the device's real API level; an unsupported level is passed to ErrorCode.report
        // with a hint to update the core.
        if (!new AndroidVersionCheck(Build.VERSION.SDK_INT).isSupported()) {
            ErrorCode.COMPATIABLE_NOT_SUPPORT_ANDROID_VERSION.report("Please update U4 Core");
        }
    }

    /**
     * 检测Core版本是否与调用的接口支持的版本有冲突
     *
     * @param interfaceName 调用的接口
     */
    public static void checkCoreVersion(String interfaceName, String ownerName) {
        if (!new CoreVersionCheck(interfaceName, ownerName).isSupported()) {
            ErrorCode.COMPATIABLE_NOT_SUPPORT_CORE_VERSION.report(String.format("Interface[%s] can't use Core[%s]",
                    interfaceName, CoreVersionImpl.instance().version()));
        }
    }

}
