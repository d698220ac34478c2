/*
 * Starts the push SDK at launch and registers the CMS listeners that feed push prefetch settings.
 * When the user push setting (default on) is enabled, execute initialises the SDK either after a
 * delay or inline. The main process also reports the setting to statistics. Initialisation takes
 * the main-process or channel-process path, then may re-enable two SDK components once a stored
 * job-service timestamp is older than a CMS day limit. The listener registrations run whether or
 * not push is on.
 */
package com.alrivik.startup.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import cms.PelreTo;

import com.bririlin.launcher.task.StartUpTask;
import com.taobao.accs.ServiceReceiver;
import com.taobao.accs.internal.AccsJobService;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.push.PushController;
import com.alrivik.push.PushPrefetchConfig;
import com.alrivik.push.PushUlogParamListener;
import com.alrivik.util.AppBootstrap;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;
import app.stat4.StatEvent;

import settings.SettingsManager;

import push2.SsrTestConfig;

import runtime.AppRuntimeState;

public class InitPushTask extends StartUpTask {

    private static final String TAG = "InitPushTask";

    public InitPushTask(int type) {
        super(type, "Push");
    }

    @Override
    public Void execute() {
        Log.e("TaskTrace", this.getClass().getName());
        boolean isSettingOn = SettingsManager.getInstance().getBoolean("setting_push_setting", true);
        if (isSettingOn) {
            // With the delay switch on (its default), the init is posted with thread type 1 to run
            // 3000 ms later instead of inline.
            if (PrefsUtil.getBoolean("cms_push_sdk_init_delay_switch", true)) {
                ThreadManager.postDelayed(1, new Runnable() {
                    @Override
                    public void run() {
                        initPushSDK();
                    }
                }, 3000);
            } else {
                initPushSDK();
            }
        }
        if (RuntimeSettings.sIsMainProcess) {
            reportPushSettingStatus(isSettingOn);
        }
        // 触发 PushPrefetchConfig 类初始化
        int initFlag = PushPrefetchConfig.sState;
        // These registrations happen even when push is turned off, so prefetch configuration still
        // follows CMS changes.
        CMSService.getInstance().addParamConfigListener("cms_push_prefetch_switch", true, PushPrefetchConfig::onPrefetchSwitchChanged);
        CMSService.getInstance().addParamConfigListener("cms_push_deep_prefetch_switch", true, PushPrefetchConfig::onDeepPrefetchSwitchChanged);
        SsrTestConfig.getInstance().getConfig();
        CMSService.getInstance().addParamConfigListener("cms_push_client_opt_switch", true, PushPrefetchConfig::onClientOptSwitchChanged);
        CMSService.getInstance().addParamConfigListener("cms_push_opt_ulog_enable", true, new PushUlogParamListener());
        return null;
    }

    /**
     * Static entry point that lets other code in the package run the private initPushSDK on a
     * given task instance.
     */
    static void initPushSdkForTask(InitPushTask initPushTask) {
        initPushTask.initPushSDK();
    }

    private void initPushSDK() {
        if (RuntimeSettings.sIsMainProcess) {
            PushController.initInMainProcess(AppBootstrap.getApplication());
        } else {
            PushController.initInChannelProcess(AppBootstrap.getApplication());
        }
        enablePushSDKWakingComponentIfNeed();
    }

    /**
     * enable some components of PushSDK if needed
     */
    private void enablePushSDKWakingComponentIfNeed() {
        // 触发 PushPrefetchConfig 类初始化
        int initFlag = PushPrefetchConfig.sState;
        try {
            boolean bForce = false;
            // An empty or missing timestamp leaves bForce false, so the components are touched
            // only after a time has been recorded.
            String jobServiceEnabled = AppRuntimeState.getJobServiceEnabledTime();
            try {
                if (!TextUtils.isEmpty(jobServiceEnabled)) {
                    int cmsEnableAccsJobLimitDays = PelreTo.getInt("cms_enable_accs_job_limit_days", 3);
                    long jobServiceEnabledTime = Long.parseLong(jobServiceEnabled);
                    // Example: with the default 3 days, the threshold is 3 * 86,400,000 =
                    // 259,200,000 ms. The final 1000L makes the last multiply long, which would
                    // otherwise overflow int beyond 24 days. A timestamp that fails to parse is
                    // caught and leaves bForce false.
                    if (System.currentTimeMillis() - jobServiceEnabledTime >= cmsEnableAccsJobLimitDays * 24 * 60 * 60 * 1000L) {
                        bForce = true;
                    }
                }
            } catch (Exception e) {

            }
            if (bForce) {
                Context context = AppContextHolder.getApplicationContext();
                PackageManager packageManager = context.getPackageManager();
                ComponentName componentName = new ComponentName(context, AccsJobService.class);
                // Each component is switched on only if it is not already enabled. DONT_KILL_APP
                // keeps the running process alive across the change.
                if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                    packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
                ComponentName componentNameReceiver = new ComponentName(context, ServiceReceiver.class);
                if (packageManager.getComponentEnabledSetting(componentNameReceiver) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                    packageManager.setComponentEnabledSetting(componentNameReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
            }
        } catch (Exception exception) {
            // Package manager failures are logged here so the exception does not escape
            // initPushSDK.
            ULog.e("PushHelper", "enablePushSDKWakingComponentIfNeed -> Exception occurred", exception);
        }
    }

    /**
     * Sends one statistics event whose switch argument is "1" when the setting is on and "0" when
     * it is off.
     */
    private void reportPushSettingStatus(boolean isSettingOn) {
        HashMap<String, String> args = new HashMap<>();
        args.put("switch", isSettingOn ? "1" : "0");
        StatAgent.onEvent(19999, StatEvent.create(
                "page_push_setting",
                "switch_status",
                "spm_push_setting"),
                args);
    }
}
