/*
 * Sends a batch of startup statistics from an idle-time task. execute first reports the toolbar
 * type, which of ten fixed packages are installed, the status bar type and whether a
 * spoken-feedback TalkBack service is enabled. It then runs ExceptionExitStat.checkExit and
 * reports three settings values, any stored patch error, protection, incognito and tablet state,
 * and personalised doodle data. Finally it posts MSG_START_STAT. Every step runs in sequence on
 * the calling thread, using only local variables.
 */
package com.alrivik.startup.task;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import com.bririlin.launcher.task.IdleTask;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.feature.personalise.model.PersonalizedDoodleData;
import com.alrivik.feature.statusbar.StatusBarManager;
import com.alrivik.feature.webwindow.addressbar.AddressBarConfigs;
import com.alrivik.feature.webwindow.smartprotect.SmartBlockStats;
import com.alrivik.folding.cms.PadConfigManager;

import app.setting.SettingId;

import app.context2.AppContextHolder;

import app.util4.DeviceTypeDetector;

import statkeys.IncognitoStatReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import app.doodle.weather.PersonalDoodleManager;

import app.talranor.ExceptionExitStat;

import app.packageinfo.PackageInfoHelper;

import app.prefs2.SharedPrefs;

import settings.SettingsManager;

import incognito.IncognitoHelper;

import message.EventDispatcher;

import message.MessageIds;

public class InitStartStatTask extends IdleTask {


    public InitStartStatTask(int priority) {
        super(priority, "StartStat");
    }

    @Override
    public Void execute() {
        Log.e("zfw", getClass().getName());
        statToolbarType();

        // Each flag is a separate lookup of one fixed package name; all ten are later sent as the
        // strings "true" or "false" under short keys.
        boolean mtt = PackageInfoHelper.isPackageInstalled("com.tencent.mtt");
        boolean uc = PackageInfoHelper.isPackageInstalled("com.MelvaLor");
        boolean ucIntl = PackageInfoHelper.isPackageInstalled("com.MelvaLor.intl");
        boolean via = PackageInfoHelper.isPackageInstalled("mark.via");
        boolean qihoocs = PackageInfoHelper.isPackageInstalled("com.qihoo.contents");
        boolean baiducs = PackageInfoHelper.isPackageInstalled("com.baidu.searchcraft");
        boolean chrome = PackageInfoHelper.isPackageInstalled("com.android.chrome");
        boolean tim = PackageInfoHelper.isPackageInstalled("com.tencent.tim");
        boolean xunfei = PackageInfoHelper.isPackageInstalled("com.iflytek.inputmethod");
        boolean googleplay = PackageInfoHelper.isPackageInstalled("com.android.vending");
        // 记录讯飞输入法是否已安装
        SharedPrefs.putBoolean("DEB40FFB6343C888", xunfei);
        // The ten flags go into one map, sent as a single important stat under app /
        // other_browser_step_status.
        Map<String, String> map = new HashMap<>();
        map.put("mtt", String.valueOf(mtt));
        map.put("uc", String.valueOf(uc));
        map.put("ucintl", String.valueOf(ucIntl));
        map.put("via", String.valueOf(via));
        map.put("qihoocs", String.valueOf(qihoocs));
        map.put("baidusc", String.valueOf(baiducs));
        map.put("chrome", String.valueOf(chrome));
        map.put("tim", String.valueOf(tim));
        map.put("xunfei", String.valueOf(xunfei));
        map.put("googleplay", String.valueOf(googleplay));
        StatAgent.sendImportantStat("app", "other_browser_step_status", map);

        StatusBarManager.getInstance().reportStatusBarType();
        // Stays false unless a matching service is found, and also stays false when the lookup
        // throws.
        boolean talkBackEnable = false;
        Context context = AppContextHolder.getCurrentContext();
        try {
            // Only services with spoken feedback are listed. A service counts only when its
            // settings activity name equals the TalkBack preferences activity; a null or empty
            // name is skipped by the TextUtils check.
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            List<AccessibilityServiceInfo> enableAccessibilityList = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
            for (final AccessibilityServiceInfo info : enableAccessibilityList) {
                String settingActivityName = info.getSettingsActivityName();
                if (!TextUtils.isEmpty(settingActivityName) && settingActivityName.equals("com.android.talkback.TalkBackPreferencesActivity")) {
                    talkBackEnable = true;
                }
            }
        } catch (Throwable e) {
        }
        Map<String, String> map2 = new HashMap<>();
        map2.put("enable_talkback", String.valueOf(talkBackEnable));
        StatAgent.sendImportantStat("app", "accessibility", map2);
        ExceptionExitStat.checkExit();
        // Each of the three settings is read with its own default (network proxy true, smart
        // no-image false, smart reader false) and reported in a one-entry map through
        // IncognitoStatReporter under the matching SettingId.
        boolean networkProxy = SettingsManager.getInstance().getBoolean("setting_webcore_network_proxy", true);
        HashMap<String, String> map3 = new HashMap<>();
        map3.put("networkProxy", String.valueOf(networkProxy));
        IncognitoStatReporter.getInstance().reportSetting(SettingId.NETWORK_PROXY, map3);
        boolean smart_no_image = SettingsManager.getInstance().getBoolean("setting_enable_smart_no_image", false);
        HashMap<String, String> map4 = new HashMap<>();
        map4.put("no_image", String.valueOf(smart_no_image));
        IncognitoStatReporter.getInstance().reportSetting(SettingId.SMART_NO_IMAGE, map4);
        boolean smart_reader = SettingsManager.getInstance().getBoolean("setting_smart_reader", false);
        HashMap<String, String> map5 = new HashMap<>();
        map5.put("smart_reader", String.valueOf(smart_reader));
        IncognitoStatReporter.getInstance().reportSetting(SettingId.SMART_READER, map5);
        // The timed event is sent only when an error string was recorded; it also carries the
        // process name and whether this is the main process.
        if (RuntimeSettings.sTinkerException != null) {
            Map<String, String> tinker = new HashMap<>();
            tinker.put("is_main_process", String.valueOf(RuntimeSettings.sIsMainProcess));
            tinker.put("process_name", RuntimeSettings.sProcessName);
            tinker.put("error", RuntimeSettings.sTinkerException);
            StatAgent.trackTimedEvent("tinker_error", tinker);
        }
        SmartBlockStats.reportProtectState();
        statIncognitoStatus();
        statIfPhoneIsPad();
        // No doodle event is sent when getPersonaliseDoodleData returns null; otherwise biz and
        // doodle_type are sent with event id 19999.
        PersonalizedDoodleData doodleData = PersonalDoodleManager.getPersonaliseDoodleData();
        if (doodleData != null) {
            Map<String, String> params = new HashMap<>();
            params.put("ev_ct", "personalise_doodle");
            params.put("biz", doodleData.biz);
            params.put("doodle_type", doodleData.doodle_type);
            StatAgent.trackCustomEvent(null, 19999, "had_set_personalise_doodle", null, null, null, params);
        }
        // The start-stat message is posted last, after every report above has been issued.
        EventDispatcher.getInstance().post(MessageIds.MSG_START_STAT);
        return null;
    }

    /**
     * Reports phone_is_pad only when the pad feature is enabled and the device is detected as a
     * tablet; if either check fails, the method returns without sending anything.
     */
    private static void statIfPhoneIsPad() {
        if (!PadConfigManager.getInstance().isFuncEnabled()) {
            return;
        }


        if (!DeviceTypeDetector.isTablet(AppContextHolder.getContext())) {
            return;
        }

        StatAgent.trackEventWithPriority(19999, StatEvent.create("","phone_is_pad",
                SpmUtils.withPrefixAndTwoParts("8937521", "phone_type", "phone_type"),
                "phone"));
    }

    /**
     * Sends incognito_style_status with incognito set to "1" when incognito is on and "0"
     * otherwise, through trackEventWithPriorityAndMap with 19999.
     */
    private static void statIncognitoStatus() {
        StatEvent evt = StatEvent.create("", "incognito_style_status",
                SpmUtils.withPrefixAndTwoParts("8937521", "incognito", "incognito_status"),
                "tool");
        Map<String, String> props = new HashMap<>();
        props.put("incognito", IncognitoHelper.getInstance().isIncognito() ? "1" : "0");
        StatAgent.trackEventWithPriorityAndMap(19999, evt, props);
    }

    /**
     * Maps the toolbar type to a name: 1 is new, 2 voice, 3 toolbox_home and 5 toolbox_back, while
     * any other value, such as 0 or 4, falls back to classical. The name is sent with ev_ct
     * toolbar under TOOLBAR_STAT.
     */
    private void statToolbarType() {
        int type = AddressBarConfigs.getToolbarType();
        String typeName;
        if (type == 1) {
            typeName = "new";
        } else if (type == 2) {
            typeName = "voice";
        } else if (type == 3) {
            typeName = "toolbox_home";
        } else if (type == 5) {
            typeName = "toolbox_back";
        } else {
            typeName = "classical";
        }
        Map<String, String> map = new HashMap<>();
        map.put("ev_ct", "toolbar");
        map.put("type", typeName);
        StatAgent.trackEventWithMap(HomePageStatKeys.TOOLBAR_STAT, map);
    }
}
