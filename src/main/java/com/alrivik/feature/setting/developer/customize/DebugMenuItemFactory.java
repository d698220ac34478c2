/*
 * Static factories that build developer-menu entries, each pairing a label, a visibility level and
 * an edit level with a value accessor. Toggle entries read and write persisted flags straight
 * through PrefsStore, SharedPrefs or PrefsUtil on every access, so nothing is cached in this
 * class. Read-only entries have an empty setValue and recompute their text each time getValue is
 * called. getVersionInfo is the largest piece: it builds a multi-line report from fixed build
 * literals, SDK versions, web core info, dynamic split status and default-browser state.
 */
package com.alrivik.feature.setting.developer.customize;

import android.content.Context;

import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.iqiyi.android.qigsaw.core.Qigsaw;
import com.uc.base.sync.SyncSdk;
import com.alrivik.base.unet.UnetController;
import com.alrivik.config.FlutterInfo;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.defaultbrowser.DefaultBrowserUtil;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.feature.velreria.VelreRiaService;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.webcore.WebCoreManager;
import com.ucweb.common.util.SystemUtil;
import app.context2.AppContextHolder;
import devsetting.BooleanSetting;
import devsetting.DevSettingValue;
import app.prefs.PrefsStore;
import splitconfig.SplitConfig;
import env.DevMenuItem;
import message.EventDispatcher;
import message.MessageIds;
import app.prefs2.PrefsUtil;
import app.prefs2.SharedPrefs;
import runtime.AppRuntimeState;
import settings.SettingsManager;
import com.iqiyi.android.qigsaw.core.splitreport.SplitBriefInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DebugMenuItemFactory {

    /**
     * Both accessors go straight to the PrefsStore singleton, so the entry shows the stored flag
     * rather than a copy taken when the item was built.
     */
    public static DevMenuItem buildAppWorkerItem() {
        return new DevMenuItem("AppWorker Debug", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                return PrefsStore.getInstance().isAppWorkerDebugEnabled();
            }

            @Override
            public void setValue(Object value) {
                Boolean isOn = (Boolean) value;
                PrefsStore.getInstance().setAppWorkerDebugEnabled(isOn);
            }
        });
    }

    /**
     * Read-only entry: the edit level forbids writing and setValue does nothing, so only getValue
     * matters.
     */
    public static DevMenuItem buildWebInfoItem() {
        return new DevMenuItem(
                "布网信息",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_NOT_WRITE_ALL,
                new DevSettingValue() {
                    @Override
                    public Object getValue() {
                        // A new helper is built on every read, with this accessor passed in, so
                        // all four values are fetched fresh each time the entry is shown. The
                        // result is four lines, 'BW BID: …' through 'BW Acttime: …', with no
                        // trailing newline.
                        DeveloperWebInfoHelper infoReader = new DeveloperWebInfoHelper(this);
                        String infoBuilder = "BW BID: " + infoReader.getBid() + "\n" + "BW CH: " + infoReader.getChannel() + "\n" + "BW CHG: " + infoReader.getChannelGroup(true) + "\n" + "BW Acttime: " + infoReader.getActiveTime();
                        return infoBuilder;
                    }

                    @Override
                    public void setValue(Object value) {

                    }
                }
        );

    }

    public static DevMenuItem buildCrashLogItem() {
        return new DevMenuItem("Crash日志调试", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                // Stored in the CRASH_SDK_CONFIG preference file. Until the key is first written,
                // the default is ReleaseConfig.isDevRelease(), so dev releases start with the flag
                // on.
                return SharedPrefs.getBooleanIn(AppContextHolder.getAppContext(), "CRASH_SDK_CONFIG", "devolper_enable_debug", ReleaseConfig.isDevRelease());
            }

            @Override
            public void setValue(Object value) {
                // Unboxing means value must be a non-null Boolean: null throws
                // NullPointerException, and any other type throws ClassCastException at the cast.
                boolean isOn = (Boolean) value;
                SharedPrefs.putBooleanIn(AppContextHolder.getAppContext(), "CRASH_SDK_CONFIG", "devolper_enable_debug", isOn);
            }
        });
    }

    public static DevMenuItem buildVersionInfoItem() {
        return new DevMenuItem("Version info", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_NOT_WRITE_ALL, new DevSettingValue() {
            @Override
            public Object getValue() {
                // The report is rebuilt on each read, so SDK, web core and split states reflect
                // the moment the entry is displayed.
                return getVersionInfo();
            }

            @Override
            public void setValue(Object value) {

            }
        });
    }

    /**
     * Builds a newline-separated report: fixed literals first, then values queried at call time,
     * then the web core, Flutter, split and default-browser sections. Every call queries all
     * sources again.
     */
    public static String getVersionInfo() {
        final StringBuilder sb = new StringBuilder();
        // Version name, sub version, code and build sequence, along with request type and flavor
        // below, are fixed literals rather than values read from the installed package.
        sb.append("VERSION NAME: 10.0.0.141").append("\n");
        sb.append("SUB VERSION: release").append("\n");
        sb.append("VERSION CODE: 883").append("\n");
        sb.append("BUILD SEQ: 251107112314").append("\n");
        sb.append("BTYPE: ").append(SoftInfo.getBType()).append("\n");
        sb.append("BMODE: ").append(SoftInfo.getBMode()).append("\n");
        sb.append("BID: ").append(SoftInfo.getBid()).append("\n");
        sb.append("CH: ").append(SoftInfo.getCh()).append("\n");
        sb.append("CID: ").append(SoftInfo.getCid()).append("\n");
        sb.append("CHG: ").append(SoftInfo.getOriginChGroup()).append("\n");
        // SID falls back to an empty string when setting_sid is unset.
        sb.append("SID: ").append(SettingsManager.getInstance().getString("setting_sid", "")).append("\n");
        sb.append("BUILD REQUEST_TYPE: release").append("\n");
        sb.append("FLAVOR: standard").append("\n");
        // Booleans are printed as the words true or false, and the signing state as release or
        // debug.
        sb.append("arm64: ").append(SystemUtil.isArm64() ? "true" : "false").append("\n");
        sb.append("SIGN TYPE: ").append(AppRuntimeState.isReleaseSign() ? "release" : "debug").append("\n");

        sb.append("Inside-SDK VER:").append(VelreRiaService.getInstance().getInterface().getInsideSDKVersion()).append("\n");

        // The network and sync SDK versions each go on an indented line under their own heading;
        // the sync line is then closed by the newline below.
        sb.append("UNet:\n  ");
        sb.append(UnetController.getInstance().getVersionInfo());
        sb.append("\nUSync:\n  ");
        sb.append(SyncSdk.getInstance().getVersion());
        sb.append("\n");

        // The whole web core section is skipped when the core state is null, or when its info map
        // is null or empty, so no 'WebCore Information' header appears in those cases.
        if (WebCoreManager.getInstance().getCoreState() != null) {
            Map<String, String> webCoreInfoMap = WebCoreManager.getInstance().getCoreState().getInfoMap();
            if (webCoreInfoMap != null && !webCoreInfoMap.isEmpty()) {
                sb.append("WebCore Information").append("\n");
                Iterator<Map.Entry<String, String>> iter = webCoreInfoMap.entrySet().iterator();
                Map.Entry<String, String> entry;
                while (iter.hasNext()) {
                    entry = iter.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Entries with a null key or value are dropped rather than printed as 'null'.
                    if (key == null || value == null) {
                        continue;
                    }
                    // Chinese yes/no values are mapped to English. For example, an entry whose
                    // value is '是' prints as '      key: yes'. All other values pass through
                    // unchanged.
                    if (value.equals("否")) {
                        value = "no";
                    } else if (value.equals("是")) {
                        value = "yes";
                    }
                    sb.append("      ").append(key).append(": ").append(value).append("\n");
                }
            }
        }
        // Two labelled hash literals are appended verbatim, preceded by a blank line.
        sb.append("\nCompass:d69c782752109690493f9341afaa32c8892c7bbf\nPars:93041f393f476b4a95674d8ed4de5410bc85040e\n");
        sb.append("Flutter Version:" + FlutterInfo.getFlutterVersion()).append("\n");
        sb.append("Flutter Commit:" + FlutterInfo.getFlutterCommit()).append("\n");
        sb.append("commitDate:" + FlutterInfo.getFlutterCommitDate()).append("\n");
        sb.append("Engine Commit:" + FlutterInfo.getFlutterEngine()).append("\n");
        sb.append("DartSdk:" + FlutterInfo.getDartSdk()).append("\n");

        // The header carries the split config id; the loop below adds one line for each dynamic
        // feature.
        sb.append("\n").append("动态组件: ").append(SplitConfig.getInstance().qigsawId()).append("\n");
        StringBuilder splitInfo = new StringBuilder();
        // Installed modules are fetched once before the loop, so each split's check is only a set
        // lookup.
        Set<String> installedList = SplitInstallManagerFactory.create(AppContextHolder.getContext()).getInstalledModules();
        for (String split : SplitConfig.getInstance().dynamicFeatures()) {
            SplitBriefInfo info2 = Qigsaw.getSplitBriefInfo(AppContextHolder.getContext(), split);
            // Version stays empty when the split has no brief info. For example, an uninstalled
            // split with no info prints '      name :  ; x', and an installed one gets ✓ in place
            // of x.
            String version = "";
            if (info2 != null) {
                version = info2.getSplitVersion();
            }
            splitInfo.append("      ").append(split).append(" : ").append(version).append(" ; ").append(installedList.contains(split) ? "✓" : "x").append("\n");
        }
        sb.append(splitInfo.toString());
        sb.append("\n")
                .append("\n")
                .append("夸克是否为默认浏览器: ")
                .append(DefaultBrowserUtil.isDefaultBrowser(AppContextHolder.getContext()))
                .append("\n")
                .append("是否有默认浏览器：");
        Context context = AppContextHolder.getContext();
        // && short-circuits: with a null context this prints false without calling either check,
        // and hasDefaultBrowser runs only when isDefaultBrowser returned false.
        sb.append(context != null
                        && (DefaultBrowserUtil.isDefaultBrowser(context) || DefaultBrowserUtil.hasDefaultBrowser(context)))
                .append("\n")
                .append("当前默认浏览器：")
                .append(DefaultBrowserUtil.getDefaultBrowserPackage(AppContextHolder.getContext()))
                .append("\n");
        return sb.toString();
    }

    public static DevMenuItem buildDevModeItem() {
        // The flag is stored before DEV_MODE_CHANGED is sent, so handlers that read PrefsStore see
        // the new value.
        return new DevMenuItem("Show dev mode entry", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                return PrefsStore.getInstance().isDevMode();
            }

            @Override
            public void setValue(Object value) {
                Boolean isOn = (Boolean) value;
                PrefsStore.getInstance().setDevMode(isOn);
                EventDispatcher.getInstance().send(MessageIds.DEV_MODE_CHANGED);
            }
        });
    }

    public static DevMenuItem buildAdScriptInjectItem() {
        return new DevMenuItem("广告标记脚本注入", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                // Read straight from PrefsStore each time the entry is displayed.
                return PrefsStore.getInstance().isAdMarkScriptInjectEnabled();
            }

            @Override
            public void setValue(Object value) {
                Boolean isOn = (Boolean) value;
                PrefsStore.getInstance().setAdMarkScriptInjectEnabled(isOn);
            }
        });
    }

    public static DevMenuItem buildWoodpeckerItem() {
        return new DevMenuItem("啄虫精灵开关", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                // Kept under qk_woodpecker_enable through PrefsUtil, not PrefsStore, and false
                // until first set.
                return PrefsUtil.getBoolean("qk_woodpecker_enable", false);
            }

            @Override
            public void setValue(Object value) {
                Boolean isOn = (Boolean) value;
                // Turning the switch off only stores false. The if (isOn) test below unboxes, so
                // value must be a non-null Boolean.
                PrefsUtil.putBoolean("qk_woodpecker_enable", isOn);
                // 开启时先申请一次存储权限
                if (isOn) {
                    PermissionsUtil.requestStoragePermissionDeprecated(new ScreenshotPermissionCallback(), false, null, "debug");
                }
            }
        });
    }

    public static DevMenuItem buildFastSearchEnvItem() {
        // Only persists the flag. Unlike the dev-mode item, no message is sent, which fits the
        // label's note that a restart is needed.
        return new DevMenuItem("切换快搜接口测试环境(重启生效)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                return PrefsStore.getInstance().isQuickSearchTestEnv();
            }

            @Override
            public void setValue(Object value) {
                Boolean isOn = (Boolean) value;
                PrefsStore.getInstance().setQuickSearchTestEnv(isOn);
            }
        });
    }
}
