/*
 * Wires NoahMonitor into the SDK for one caller and later asks it for the result, all gated by
 * remote config. startIfNeeded reads the enable switch and loads the success and intercept rule
 * lists into NoahMonitor once per process. It then starts NoahMonitor on the application and, when
 * that returns lifecycle callbacks, posts a delayed task that calls collectResult with the same
 * callback. The delay comes from config in seconds. The rule lists come from config or, when
 * unset, from defaults chosen by the host package name.
 */
package com.elravo.sdk.util.monitor;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.monitor.NoahMonitor;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.ThreadUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.service.AdServiceManager;

public class AdSchemeMonitor {
    private static final String TAG = "AdSchemeMonitor";
    /**
     * Set after the first initProcesses run and never reset, so the rule lists are read once per
     * process and later config changes are not picked up.
     */
    private static boolean processInitialized;

    /**
     * processInitialized 只需要init一次
     */
    private static void initProcesses() {
        if (!processInitialized) {
            // The config value wins over the package-based default from getProcessRules, and the
            // string is passed through CollectionUtils.splitToList before NoahMonitor receives it.
            NoahMonitor.initSuccessProcess(CollectionUtils.splitToList(
                    AdServiceManager.getAdContext().getConfig().getStringValue(
                            "noah_activity_success_process", getProcessRules(true))));
            NoahMonitor.initInterceptProcess(CollectionUtils.splitToList(
                    AdServiceManager.getAdContext().getConfig().getStringValue(
                            "noah_activity_intercept_process", getProcessRules(false))));
            processInitialized = true;
        }
    }

    private static long getCheckTimeMs() {
        // Config holds seconds with default 10, so an unset key gives 10 * 1000L = 10000 ms; the
        // long literal makes the product a long rather than an int.
        return AdServiceManager.getAdContext().getConfig().getIntValue("noah_activity_check_time", 10) * 1000L;
    }

    public static void startIfNeeded(@NonNull final NoahMonitor.ResultVerifyCallback callback, @Nullable String instanceTag) {
        try {
            // Only the value 1 enables the check, and a missing key defaults to 1, so it runs
            // unless config sets another value; when disabled the callback gets onError and
            // nothing is started.
            if (AdServiceManager.getAdContext().getConfig().getIntValue("noah_activity_check_enable", 1) != 1) {
                Log.e(TAG, "AdSchemeMonitor fuc disable");
                callback.onError("monitor_fuc_disable");
                return;
            }
            initProcesses();
            final NoahMonitor.AdMonitorActLifecycleCallbacks callbacks = NoahMonitor.start(AdContext.getApplication(), callback, instanceTag);
            // A null return means no result is scheduled, and this method does not call the
            // callback in that case.
            if (callbacks != null) {
                handleResult(callback, callbacks);
            }
        } catch (final Throwable e) {
            // Any throwable is only logged; the callback is not told about it.
            RunLog.e(TAG, "AdSchemeMonitor startIfNeed exp ; " + e.getMessage());
        }
    }

    /**
     * 获取定制的广告唤端检测流程规则
     *
     * @param getSuccessRule 是否获取检测成功流程的规则
     */
    private static String getProcessRules(boolean getSuccessRule) {
        // The empty string is returned for an empty package name or a package without a rule set,
        // and it becomes the default for the config lookup.
        String rule = "";

        String pkgName = AdServiceManager.getAdContext().getCommonParamByKey("pkg_name");
        if (StringUtils2.isEmpty(pkgName)) {
            return rule;
        }
        // Lowercased so the prefix match below ignores case.
        pkgName = pkgName.toLowerCase();
        if (pkgName.startsWith("com.ucmobile") ||
                pkgName.startsWith("com.ucmobile.lite")) {
            if (getSuccessRule) {
                // Each rule is a comma-separated group of Name:event steps joined by '|'; this
                // success set and the intercept set below are what initProcesses hands to
                // NoahMonitor.
                rule = "InnerUCMobile:pause|InnerUCMobile:stop|," +
                        "InnerUCMobile:pause|ProxyActivity:create|InnerUCMobile:stop|," +
                        "InnerUCMobile:pause|BrowserActivity:create|BrowserActivity:resume|InnerUCMobile:stop|," +
                        "HCRewardVideoActivity:pause|InnerUCMobile:stop|" +
                        "HCRewardVideoActivity:stop|," +
                        "HCRewardVideoActivity:pause|HCRewardVideoActivity:stop|";
            } else {
                rule = "InnerUCMobile:pause|ProxyActivity:create|InnerUCMobile:resume|," +
                        "InnerUCMobile:pause|InnerUCMobile:resume|," +
                        "HCRewardVideoActivity:pause|HCRewardVideoActivity:resume";
            }
        }

        return rule;
    }

    private static void handleResult(final NoahMonitor.ResultVerifyCallback callback,
                                     final NoahMonitor.AdMonitorActLifecycleCallbacks callbacks) {
        // The runnable runs getCheckTimeMs after start, giving the monitor that long before
        // collectResult reads its state; errors thrown there are only logged.
        ThreadUtils2.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                try {
                    NoahMonitor.collectResult(AdContext.getApplication(), callback, callbacks);
                } catch (Throwable e) {
                    RunLog.e(TAG, "AdSchemeMonitor handleResult exp ; " + e.getMessage());
                }
            }
        }, getCheckTimeMs());
    }
}
