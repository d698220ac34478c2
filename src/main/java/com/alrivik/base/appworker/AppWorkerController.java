/*
 * Connects host-app events to the app worker's JS SDK and starts the app worker once the web core
 * has loaded. On MSG_INIT_APP_WORKER, if the CMS switch allows it, it waits for the web core and
 * then, after a CMS-configured delay, sets up the cache, the framework and the bandwidth hook, and
 * registers itself for network changes. MSG_ADD_CMS_DATA_LISTENER subscribes it to CMS keys. Key
 * changes, network changes, foreground and background switches, theme changes and go-home
 * notifications become JSON events dispatched through JsSdkManager. URL permission checks from
 * PLWHttpLoader go through a static whitelist check, then an intranet check.
 */
package com.alrivik.base.appworker;

import android.os.Message;

import app.applayer.AppLayerManager;
import bandwidth.BandwidthManager;
import bandwidth.BandwidthManager2;
import com.uc.application.pelvedor.framework.AppWorkerFramework;
import com.uc.application.pelvedor.loader.PLWHttpLoader;
import com.uc.base.jssdk.DispatchType;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.minigame.pelvedor.MiniGameOnlineDebugHelper;
import com.uc.miniprogram.pelvedor.MiniProgramOnlineDebugHelper;
import com.uc.nezha.base.WebContainerManager;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.alrivik.base.appworker.applayer.WebViewAdapterImpl;
import com.alrivik.feature.trace.StartupTraceUtils;
import com.alrivik.feature.trace.StartupTracer;
import com.alrivik.feature.ucache.UCacheInitializer;
import com.alrivik.model.SettingFlags;
import com.alrivik.startup.trace.AppLaunchTraceHelper;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.webcore.NetworkChangeNotifier;
import com.alrivik.webcore.WebCoreLoadListener;
import com.alrivik.webcore.WebCoreManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import faas.benchmark.StudyFaasManager;

import flags.FeatureFlags;

import app.net.intranet.IntranetDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.MessageIds;
import event.NotificationIds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util5.StringUtils2;

import urlcheck.UrlWhitelist;

public class AppWorkerController extends BaseController implements DataConfigListener<BaseCMSBizData>, NetworkChangeNotifier.NetworkChangeListener {
    private static final String TAG = "AppWorkerController";
    /**
     * Public, mutable list of common tracking argument names, filled once when the class loads;
     * the list order follows the order of the add calls.
     */
    public static final List<String> sUtPublicArgsName = new ArrayList<>();

    static {
        sUtPublicArgsName.add("dn");
        sUtPublicArgsName.add("sn");
        sUtPublicArgsName.add("prd");
        sUtPublicArgsName.add("pf");
        sUtPublicArgsName.add("memory");
        sUtPublicArgsName.add("qk_imei");
        sUtPublicArgsName.add("qk_dn");
        sUtPublicArgsName.add("qk_utdid");
        sUtPublicArgsName.add("utdid_bf");
        sUtPublicArgsName.add("utdid_bf_td");
        sUtPublicArgsName.add("lo_di");
        sUtPublicArgsName.add("ch_if");
        sUtPublicArgsName.add("channel_bw");
        sUtPublicArgsName.add("bid_bw");
        sUtPublicArgsName.add("bidf");
        sUtPublicArgsName.add("qk_mac");
        sUtPublicArgsName.add("oaid");
        sUtPublicArgsName.add("oaid_cache");
        sUtPublicArgsName.add("pc");
        sUtPublicArgsName.add("ucuid");
        sUtPublicArgsName.add("logintype");
        sUtPublicArgsName.add("bindph");
        sUtPublicArgsName.add("bindtaobao");
        sUtPublicArgsName.add("bindalipay");
        sUtPublicArgsName.add("test_id");
        sUtPublicArgsName.add("data_id");
    }

    /**
     * CMS keys this controller already listens to, so addDataConfigListener never registers the
     * same key twice; keys are only ever added, never removed.
     */
    private List<String> mAttentionKey = new ArrayList<>();

    /**
     * Expects msg.obj to be a List<String>, and a null or empty list does nothing. Each new key is
     * registered with CMSService and then remembered, so the list [a, b, a], or a later message
     * that repeats a, registers a only once.
     */
    private void addDataConfigListener(Message msg) {
        List<String> listKey = (List<String>) msg.obj;
        if (listKey != null && listKey.size() > 0) {
            for (String key : listKey) {
                if (!mAttentionKey.contains(key)) {
                    CMSService.getInstance().addDataConfigListener(key, false, this);
                    mAttentionKey.add(key);
                }
            }
        }
    }

    /**
     * Static entry point assigned to PLWHttpLoader.verifyAdapter; it just delegates to
     * checkUrlAndLoadInternal.
     */
    public static void checkUrlAndLoad(String url, PLWHttpLoader.PermissionCheckCallback permissionCheckCallback) {
        checkUrlAndLoadInternal(url,permissionCheckCallback);
    }

    private void ensureInitUcache() {
        UCacheInitializer.getInstance().initialize();
    }

    /**
     * Reads the start delay from CMS as a string with default "0" and parses it, so an unset param
     * gives a delay of 0.
     */
    private long getInitDelayTime() {
        String time = CMSService.getInstance().getParamConfig("cms_appworker_init_delay_time", "0");
        return StringUtils2.parseLong(time);
    }

    /**
     * Order matters: the root trace span opens first and endAppWorkerInit closes the timing last.
     * The WebView create listener is added before the framework init, so webviews created during
     * init are reported too.
     */
    private void initAppWorkerFramework() {
        StartupTraceUtils.startRootSpan("appworker_init", "AppworkerManager", AppLaunchTraceHelper.getTraceId(), "", "app_startup");
        notifyWebViewCreate();
        AppWorkerFramework.getInstance().init();
        if (isAppLayerEnable()) {
            // The AppLayerManager is built for what its constructor does; the instance itself is
            // not kept.
            new AppLayerManager(new WebViewAdapterImpl());
        }
        // From here on, PLWHttpLoader routes its URL permission checks through checkUrlAndLoad.
        PLWHttpLoader.verifyAdapter = AppWorkerController::checkUrlAndLoad;
        //支持小游戏调试
        if (FeatureFlags.DEBUG || SettingFlags.getBoolean("qk_mini_app_scan_debug_mode", false)) {
            MiniGameOnlineDebugHelper.register();
            MiniProgramOnlineDebugHelper.registerDebugChannel();
        }
        StartupTracer.endAppWorkerInit();
    }

    /**
     * Releases BandwidthManager2 only when the older interception is enabled and BandwidthManager2
     * reports itself disabled; every other combination leaves it alone.
     */
    private void initBandWidthIntercept() {
        if (BandwidthManager.isInterceptEnabled() && !BandwidthManager2.getInstance().isEnabled()) {
            BandwidthManager2.getInstance().release();
        }
    }

    /**
     * Both switches read a CMS string and treat only the exact value "1" as on. Because the
     * default is "1", a missing config leaves the feature enabled, while a value such as "true"
     * turns it off.
     */
    private boolean isAppLayerEnable() {
        return "1".equals(CMSService.getInstance().getParamConfig("cd_applayer_enable", "1"));
    }

    private boolean isAppworkFrameworkEnable() {
        return "1".equals(CMSService.getInstance().getParamConfig("cms_appworker_framework_enable", "1"));
    }

    /**
     * Network URLs on the whitelist are granted at once, on the calling thread. Anything else,
     * including non-network schemes, waits for the intranet check and is granted only if the
     * device is on the intranet, with the answer coming from the detector's callback.
     */
    private static void checkUrlAndLoadInternal(String url, PLWHttpLoader.PermissionCheckCallback permissionCheckCallback) {
        if (URLUtil.isNetworkUrl(url) && UrlWhitelist.isInWhitelist(url)) {
            permissionCheckCallback.onPermissionChecked(true);
        } else {
            IntranetDetector.checkIntranet((isIntranet, httpsURLConnection) -> {
                permissionCheckCallback.onPermissionChecked(isIntranet);
            });
        }
    }

    /**
     * Adds one listener to the web container manager. Each non-null webview it reports is turned,
     * in a task posted through ThreadManager.post(2, ...), into JSON holding its extra headers
     * plus webViewId and url, and is dispatched to the app worker.
     */
    private void notifyWebViewCreate() {
        WebContainerManager.getInstance().addLoadListener(webView -> {
            if (webView == null) {
                return;
            }
            ThreadManager.post(2, () -> {
                JSONObject jsonObject = new JSONObject();
                try {
                    HashMap<String, String> headers = webView.getExtraHeaders();
                    if (headers != null && !headers.isEmpty()) {
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            jsonObject.put(entry.getKey(), entry.getValue());
                        }
                    }
                    // Header entries are put first, so a header named webViewId or url is
                    // overwritten by these values.
                    jsonObject.put("webViewId", webView.hashCode());
                    jsonObject.put("url", webView.getUrl());
                } catch (JSONException e) {
                }
                JsSdkManager.getInstance().dispatch(DispatchType.APP_WORKER, "UCEVT_Global_On_WebView_Create", jsonObject);
            });
        });
    }

    /**
     * Sends state "fg" or "bg"; a JSON error drops the event without any log.
     */
    private void onFgBgChanged(boolean foreground) {
        try {
            JSONObject data = new JSONObject();
            data.put("state", foreground ? "fg" : "bg");
            JsSdkManager.getInstance().dispatchEvent("EVT_App_StateChange", data);
        } catch (JSONException e) {
        }
    }

    private void onThemeChanged() {
        try {
            JSONObject data = new JSONObject();
            // Night mode is read when the notification is handled, so the event carries the theme
            // in effect at that moment.
            data.put("state", ResourceUtil.isNightMode() ? "night" : "day");
            JsSdkManager.getInstance().dispatchEvent("EVT_Theme_StateChange", data);
        } catch (JSONException e) {
        }
    }

    @Override
    public void onDataChanged(String key, CMSData<BaseCMSBizData> cmsData, boolean isCache) {
        // Only the key is forwarded, wrapped in a one-element array: key "x" gives
        // {"cms_key":["x"]}. The data and the isCache flag are not sent.
        try {
            JSONObject jsonResult = new JSONObject();
            JSONArray keys = new JSONArray();
            keys.put(key);
            jsonResult.put("cms_key", keys);
            JsSdkManager.getInstance().dispatchEvent("EVT_CMS_DataChange", jsonResult);
        } catch (JSONException e) {
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the network listener registration made in the delayed init task.
        NetworkChangeNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onMessage(int id, Message msg) {
        if (id == MessageIds.MSG_INIT_APP_WORKER) {
            if (isAppworkFrameworkEnable()) {
                // All setup runs only in the success callback, so if the web core fails to load,
                // the app worker is never started.
                WebCoreManager.getInstance().loadCore(new WebCoreLoadListener() {
                    @Override
                    public void onWebCoreLoadException() {
                    }

                    @Override
                    public void onWebCoreLoadSuccess() {
                        // start the app worker after the CMS-configured delay
                        ThreadManager.postDelayed(1, new Runnable() {
                            @Override
                            public void run() {
                                // Runs on ThreadManager id 1 in this order: cache before
                                // framework, and the network listener only once the framework
                                // exists, so no network event is dispatched before setup.
                                ensureInitUcache();
                                initAppWorkerFramework();
                                initBandWidthIntercept();
                                NetworkChangeNotifier.getInstance().addListener(AppWorkerController.this);
                                StudyFaasManager.getInstance().preloadWithoutRefresh();
                            }
                        }, getInitDelayTime());
                    }
                }, false, false);
            }
        } else if (id == MessageIds.MSG_ADD_CMS_DATA_LISTENER) {
            addDataConfigListener(msg);
        }
    }

    @Override
    public void onNetworkChanged(int state) {
        try {
            JSONObject data = new JSONObject();
            // State 0 maps to no_network, 3 to wifi, and any other value to mobile; for example, 1
            // gives mobile.
            data.put("state", state == 0 ? "no_network" : (3 == state ? "wifi" : "mobile"));
            JsSdkManager.getInstance().dispatchEvent("EVT_Network_StateChange", data);
        } catch (JSONException e) {
        }
    }

    @Override
    public void onNotification(int notifyId, Message msg) {
        // The home-page state notification fires the go-home event only when msg.obj is Boolean
        // true, and false, null or other types are ignored. NOTIFY_GO_TO_HOME fires it with no
        // condition; both send null as data.
        if (notifyId == NotificationIds.NOTIFY_HOME_PAGE_STATE) {
            Object data = msg.obj;
            if (data instanceof Boolean && (Boolean) data) {
                JsSdkManager.getInstance().dispatchEvent("EVT_Browser_GoToHome", null);
            }
        } else if (notifyId == NotificationIds.NOTIFY_GO_TO_HOME) {
            JsSdkManager.getInstance().dispatchEvent("EVT_Browser_GoToHome", null);
        } else if (notifyId == NotificationIds.NOTIFY_THEME_CHANGED) {
            onThemeChanged();
        }
    }

    @Override
    public void onPause() {
        onFgBgChanged(false);
    }

    @Override
    public void onResume() {
        onFgBgChanged(true);
    }
}
