/*
 * Sets up vendor push channels and the Agoo binding, and reacts to app messages that switch push
 * on or off or bring the app to the foreground. Init checks the enable_push_init preference and
 * StatAgent2, starts a dynamic module install, and builds a PushConfig with OPPO, Huawei, vivo,
 * Xiaomi and, when enabled, Honor components. It then starts PushService and binds Agoo. In the
 * main process the Agoo token becomes the device id and is saved encrypted under UBIMiAeTd. On
 * each foreground notification after the first, the badge is reset, and device info is reported
 * when the token or the permission has changed, or after 12 hours.
 */
package com.alrivik.push;

import android.app.Application;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.taobao.accs.IAppReceiver;
import com.taobao.agoo.TaobaoRegister;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;
import com.uc.honorpush.shell.HonorPush;
import com.uc.huaweipushpure.shell.HuaWeiPush;
import com.uc.oppopush.shell.OppoPush;
import com.uc.push.export.PushConfig;
import com.uc.push.export.PushService;
import com.uc.pushbase.PushInitializer;
import com.uc.xiaomipush.shell.MiPush;
import com.alrivik.BrowserActivity;
import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.bundle.DynamicAssetsLoader;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.business.stat.push.PushReporter;
import com.alrivik.config.FreePathConfig;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.push.badge.BadgeProvider;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.util.AppBootstrap;
import com.ucweb.common.util.thread.ThreadManager;

import adblock.FoxyManager;
import app.context2.AppContextHolder;
import app.badge.BadgeUpdater;
import app.badge.HuaweiBadgeUpdater;
import app.cloud.config.CloudConfigKeys;
import cms.PelreTo;
import message.MessageIds;
import event.NotificationIds;
import app.util3.NotificationChecker;
import app.prefs2.PrefsUtil;
import com.uc.pushbase.ShellLog;
import app.push.dispatch.PushBusDispatcher;
import pelnelin.PelneLinListener;
import pelnelin.PelneLinManager;
import settings.SettingsManager;
import app.util5.StringUtils2;
import app.ulog.NoOpPushListener;
import push.vivo.VivoPushChannel;

import java.util.HashMap;
import java.util.Map;

public class PushController extends BaseController {

    /**
     * Holds service configs for the Agoo receiver; this class only reads it, and getService
     * returns an empty string for an id that has no entry or an empty value.
     */
    private static final Map<String, String> SERVICES = new HashMap<>();

    static Map getServices() {
        return SERVICES;
    }

    static void forwardTducParam(String token) {
        updateTDUCParam(token);
    }

    /**
     * Init runs only when the process name is the package name plus ":channel" or ":push", for
     * example com.example:push.
     */
    public static void initInChannelProcess(Application application) {
        if (isChannelProcess(application)) {
            initPush(application);
        }
    }

    public static void initInMainProcess(Application application) {
        // Push SDK shell logging is turned off before init in the main process; the
        // channel-process path leaves it unchanged.
        ShellLog.setEnabled(false);
        initPush(application);
    }


    private static void initPush(Application application) {
        // Both initPush and registerAgoo check this flag, which defaults to true; setting it to
        // false skips all setup.
        if (!PrefsUtil.getBoolean("enable_push_init", true)) {
            return;
        }
        if (!StatAgent2.isEnabled()) {
            return;
        }
        // The install listener does nothing, so initPushInner runs once installModule returns,
        // whatever the install outcome.
        DynamicAssetsLoader.getInstance().installModule(new AbsSplitLoader.InstallListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(int code, String error) {
            }
        }, false);
        initPushInner(application);
    }


    /**
     * 初始化推送功能
     *
     * @param application Application
     */
    private static void initPushInner(Application application) {
        PushConfig pushConfig = new PushConfig();
        //OPPO推送
        PushInitializer oppoPush = new OppoPush();
        oppoPush.setAppSecret("YOUR_OPPO_APP_KEY");
        oppoPush.setChannel("YOUR_OPPO_APP_SECRET");
        pushConfig.addComponent(oppoPush);
        //华为推送
        pushConfig.addComponent(new HuaWeiPush());
        //vivo 推送配置
        pushConfig.addComponent(new VivoPushChannel());
        //xiao mi 推送配置
        PushInitializer xiaomiPush = new MiPush();
        xiaomiPush.setAppId("YOUR_MI_APP_ID");
        xiaomiPush.setAppSecret("YOUR_MI_APP_KEY");
        pushConfig.addComponent(xiaomiPush);
        //基础配置
        pushConfig.setAppId("YOUR_PUSH_APP_ID");
        pushConfig.setAppSecret("");
        pushConfig.setChannelDesc(application.getString(R.string.channel_desc_push));
        pushConfig.setChannelName(application.getString(R.string.channel_name_push));
        pushConfig.setNotificationIcon(R.mipmap.notification_small_icon);
        // SDK logging is on for any build that is not an official release.
        pushConfig.setEnableLog(!ReleaseConfig.isOfficialRelease());
        pushConfig.setTargetActivity(BrowserActivity.class.getName());
        PelneLinListener pelneLinListener = new PelneLinListener() {
            @Override
            public void send2(HashMap<String, String> map, String action) {
                // Null or empty maps are ignored, and only the report_token action is handled; its
                // token becomes the vendor token, and it is null if the map has no token key.
                if (map == null || map.isEmpty()) {
                    return;
                }
                if ("report_token".equals(action)) {
                    final String token = map.get("token");
                    PushReporter.setVendorToken(token);
                }
            }
        };
        PelneLinManager.getInstance().setListener(pelneLinListener);
        pushConfig.setStoragePath(FreePathConfig.getExternalAppSubDirPath("QuarkPush"));
        pushConfig.setReceiver(new IAppReceiver() {
            @Override
            public void onData(String userId, String serviceId, byte[] data) {

            }

            @Override
            public Map<String, String> getAllServices() {
                return getServices();
            }

            @Override
            public String getService(String serviceId) {
                String config = (String) getServices().get(serviceId);
                return TextUtils.isEmpty(config) ? "" : config;
            }

            @Override
            public void onBindApp(int errorCode) {
            }

            @Override
            public void onUnbindApp(int code) {
            }

            @Override
            public void onBindUser(String userId, int code) {
            }

            @Override
            public void onUnbindUser(int code) {
            }

            @Override
            public void onSendData(String dataId, int errorcode) {
            }
        });
        // Honor is added last and only while this CMS switch is on (default on), after the
        // receiver is set and before the config goes to PushService.init.
        if (PelreTo.getBoolean("cms_register_honor_push_switch", true)) {
            pushConfig.addComponent(new HonorPush());
        }
        PushService.init(application, pushConfig);
        // Agoo binding follows service init, and then the ULOG_PUSH bus handler is registered.
        registerAgoo(application);
        PushBusDispatcher.getInstance().registerBusHandler("ULOG_PUSH", new NoOpPushListener());
    }

    private static boolean isChannelProcess(Context context) {
        return TextUtils.equals(RuntimeSettings.sProcessName, context.getPackageName() + ":channel")
                || TextUtils.equals(RuntimeSettings.sProcessName, context.getPackageName() + ":push");
    }

    private static void registerAgoo(final Application application) {
        if (!PrefsUtil.getBoolean("enable_push_init", true)) {
            return;
        }
        PushService.bindAgoo(application, new PushService.RegisterCallback() {
            @Override
            public void onSuccess(String token) {
                // The token is stored in every process; forwarding, binding and component control
                // below run only in the main process.
                CloudConfigKeys.tokenKey = token;
                if (!RuntimeSettings.sIsMainProcess) {
                    return;
                }
                forwardTducParam(token);
                // enable_push_bind chooses bind or unbind; exceptions from either call are
                // swallowed, so the vendor components are still started or stopped below.
                if (!PrefsUtil.getBoolean("enable_push_bind", true)) {
                    try {
                        TaobaoRegister.unbindAgoo(application, null);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        TaobaoRegister.bindAgoo(application, null);
                    } catch (Exception e) {
                    }
                }
                // enable_push_vendor, which defaults to true, starts or stops the vendor channel
                // components.
                if (PrefsUtil.getBoolean("enable_push_vendor", true)) {
                    PushService.startComponents(application);
                } else {
                    PushService.stopComponents(application);
                }
            }
        });
    }


    /**
     * Turning push on reruns the full main-process init, including its preference checks. Turning
     * it off unbinds Agoo and stops the vendor components, and makes no call that undoes
     * PushService.init.
     */
    private static void switchPushState(boolean on) {
        if (on) {
            initInMainProcess(AppBootstrap.getApplication());
        } else {
            try {
                TaobaoRegister.unbindAgoo(AppContextHolder.getApplication(), null);
            } catch (Exception ignore) {
            }
            PushService.stopComponents(AppContextHolder.getApplication());
        }
    }

    /**
     * The raw id is kept in PushReporter. Its AES-128 encrypted, URL-encoded form is saved under
     * UBIMiAeTd and given to FoxyManager. onNotification compares against this saved value to
     * detect a token change.
     */
    private static void updateTDUCParam(String id) {
        PushReporter.setDeviceId(id);
        String encrypt = EncryptHelper.encryptAndUrlEncodeByExternalKey(id, EncryptMethod.SECURE_AES128);
        SettingsManager.getInstance().putString("UBIMiAeTd", encrypt);
        FoxyManager.getInstance().setUbiMiAeTd(encrypt);
    }


    @Override
    public void onMessage(int eventType, Message message) {
        // MSG_SKIP is accepted and ignored.
        if (MessageIds.MSG_SKIP == message.what) {

        } else if (MessageIds.MSG_PUSH_SWITCH == message.what) {
            // message.obj must be a Boolean: another type throws ClassCastException, and null
            // throws NullPointerException on unboxing.
            boolean on = (Boolean) message.obj;
            switchPushState(on);
        }
    }

    /**
     * A static flag, so the first foreground notification in a process skips the badge reset and
     * later ones reset it.
     */
    private static boolean sIsFirstBoost = true;

    @Override
    public void onNotification(int eventType, Message message) {
        // Only the foreground notification is handled, and only while the app is marked as
        // foreground.
        if (message.what == NotificationIds.NOTIFY_FOREGROUND && RuntimeSettings.sIsForeground) {
            if (sIsFirstBoost) {
                sIsFirstBoost = false;
            } else {
                // Any non-null handler is cast to HuaweiBadgeUpdater, so the provider must return
                // that type or null.
                BadgeUpdater handler = BadgeProvider.getInstance().createHandler();
                if (handler != null) {
                    HuaweiBadgeUpdater updater = (HuaweiBadgeUpdater) handler;
                    updater.updateBadge(0);
                }
            }
            // The saved encrypted id is compared with a fresh encryption of PushReporter's current
            // device id.
            boolean tokenChanged = !TextUtils.equals(SettingsManager.getInstance().getString("UBIMiAeTd", ""),
                    EncryptHelper.encryptAndUrlEncodeByExternalKey(PushReporter.getDeviceId(), EncryptMethod.SECURE_AES128));
            String lastNotificationUsable = SettingsManager.getInstance().getString("last_notification_status", "");
            String currentNotificationStatus = NotificationChecker.isNotificationEnabled(AppContextHolder.getContext()) ? "1" : "0";
            boolean notificationStatusChanged = !StringUtils2.equalsNullSafe(lastNotificationUsable, currentNotificationStatus);
            long lastSelfPushReportTime = SettingsManager.getInstance().getLong("self_push_las_report_timestamp", -1L);
            long now = System.currentTimeMillis();
            // 12 hours is 43,200,000 ms, which fits in an int. When no time is saved, the default
            // -1 makes the gap larger than this, so the first check reports.
            boolean reportTimeIntervalMoreThan12Hours = (now - lastSelfPushReportTime) > 12 * 60 * 60 * 1000;
            if (tokenChanged || notificationStatusChanged || reportTimeIntervalMoreThan12Hours) {
                // Type "1" marks a change in token or permission, and "2" a report due only to
                // elapsed time; the report call is handed to ThreadManager.g.
                String type = tokenChanged || notificationStatusChanged ? "1" : "2";
                ThreadManager.g(() -> PushReporter.reportDeviceInfo(type));
            }
        }
    }
}
