/*
 * Static helpers that build and recognise VelreRia links, load and init the VelreRia module, and
 * then launch, prepare or control apps through the IVelreRiaInterface held by VelreRiaService. The
 * launch paths, startByCodeUri and startAppCompat, both go through checkAndLoadModule. That method
 * asks VelreRiaService to install the module, records stats, and, when the interface is not yet
 * inited, requests JSI loading and calls initVelreRia before it reports back. Remote config values
 * switch the code regex, JSI loading and app preparation. Launch URIs are stripped of the keys in
 * sIgnoreQueryKey, and appIds are read from query parameters under three spellings.
 */
package com.alrivik.feature.velreria;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.jsi.standard.JSEngine;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.business.channel.LinkMonitorHelper;
import com.alrivik.common.velreria.IMyPassInterface;
import com.alrivik.common.velreria.IStartCallback;
import com.alrivik.common.velreria.IVelreRiaInterface;
import com.alrivik.common.velreria.adapter.IVelreRiaBaseAdapter;
import com.alrivik.common.velreria.adapter.VelreRiaAdapters;
import com.alrivik.feature.ad.AdPreloadUtil;
import com.alrivik.feature.velreria.misc.InsideStatsHelper;
import com.alrivik.startup.StartupCallback;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.webcore.WebCoreManager;
import com.alrivik.webcore.WebCoreLoadListener;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.ActivityTracker;
import app.context2.AppContextHolder;
import codec.UrlCodec;
import app.telvezo.SplitStats;
import cms.CmsUtil;
import jsipath.JsiPathProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class VelreRiaHelper {

    /**
     * Returns null for an empty appId; appId itself is appended without encoding. page and query
     * are URL-encoded and added only when non-empty, so for appId "a1", page "p/x" and an empty
     * query the link ends in "&appId=a1&page=" followed by the encoded "p/x", with no query
     * parameter.
     */
    public static String buildVelreRiaQKLink(String appId, String page, String query) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        String linkString = "qkzaodian://" +
                "www.app.example/0acb303a54424d18bf88716833ef7861" +
                "?action=velreria" +
                "&appId=" + appId;
        if (!TextUtils.isEmpty(page)) {
            linkString += "&page=" + UrlCodec.encode(page);
        }
        if (!TextUtils.isEmpty(query)) {
            linkString += "&query=" + UrlCodec.encode(query);
        }
        return linkString;
    }

    /**
     * 构建小程序分享链接
     */
    public static String buildVelreRiaShareUrl(String deeplink) {
        // The base URL comes from the adapter config key cd_velreria_share_url. The deeplink bytes
        // use the platform default charset and are Base64-encoded on one line (NO_WRAP), then
        // added as the deeplink parameter after pl=android.
        String result = VelreRiaAdapters.get(IVelreRiaBaseAdapter.class).getConfig("cd_velreria_share_url");
        Uri.Builder builder = Uri.parse(result).buildUpon();
        builder.appendQueryParameter("pl", "android");
        String chool = Base64.encodeToString(deeplink.getBytes(), Base64.NO_WRAP);
        builder.appendQueryParameter("deeplink", chool);
        return builder.build().toString();
    }

    /**
     * Any parse exception is swallowed and gives false, and the action value is compared ignoring
     * case.
     */
    public static boolean isVelreRiaQKLink(String qkLinkUrl) {
        if (TextUtils.isEmpty(qkLinkUrl)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(qkLinkUrl);
            // Matches only the "qklink" scheme. Links from buildVelreRiaQKLink use another scheme
            // and do not pass this check.
            if ("qklink".equalsIgnoreCase(uri.getScheme()) &&
                    "velreria".equalsIgnoreCase(uri.getQueryParameter("action"))) {
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Compiled once from the CMS regex on first use and then kept, so a later change to
     * cd_tiny_app_code_request_regex is not seen by this process.
     */
    private static Pattern sVelreRiaCodePattern;

    /**
     * Uses find, so the pattern may match anywhere in the code string rather than the whole of it;
     * with the default regex, any string containing that default host text matches.
     */
    public static boolean isVelreRiaCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        if (sVelreRiaCodePattern == null) {
            String reg = CMSService.getInstance().getParamConfig("cd_tiny_app_code_request_regex", "qr.alipay.com");
            sVelreRiaCodePattern = Pattern.compile(reg);
        }
        Matcher matcher = sVelreRiaCodePattern.matcher(code);
        return matcher.find();
    }

    /**
     * After the module loads, the raw codeUri string is passed to startAppByCodeUri, not the
     * parsed Uri. The callback receives true whenever loading reported success and false when it
     * failed.
     */
    public static void startByCodeUri(String codeUri, final IStartCallback callback) {
        // The parsed Uri is used by checkAndLoadModule only to read the appId for stats.
        final Uri codeUriParsed = Uri.parse(codeUri);
        checkAndLoadModule(codeUriParsed, new LoadModuleCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {

                    IVelreRiaInterface service = VelreRiaService.getInstance().getInterface();
                    if (service != null && isModuleInit()) {
                        ULog.i(TAG, "startByCodeUri codeUri=" + codeUri);
                        service.startAppByCodeUri(codeUri, callback);
                    }
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        });
    }

    /**
     * Wraps a bare appId in a portal URL so the Uri overload, through getAppIdFromUri, can read it
     * back; the appId is inserted without encoding.
     */
    public static void startAppCompat(String appId) {
        startAppCompat(Uri.parse("https://portal.example?appId=" + appId));
    }

    /**
     * The "velreria_open" business is ended only on the launch path, so a failed load leaves it
     * open.
     */
    public static void startAppCompat(final Uri uri) {
        LinkMonitorHelper.startBusiness("velreria_open");
        checkAndLoadModule(uri, new LoadModuleCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    IVelreRiaInterface service = VelreRiaService.getInstance().getInterface();
                    if (service != null && isModuleInit()) {
                        // The uc_* keys listed in sIgnoreQueryKey are removed before the URI
                        // reaches the module.
                        Uri codeUriParsed = trimAppUri(uri);
                        ULog.d("VelreRiaHelper", "startAppCompat trimmedUri=" + codeUriParsed);
                        StartupCallback.onIntentTypeReady(StartupCallback.StartupIntentType.VELRERIA);
                        LinkMonitorHelper.endBusiness("velreria_open");
                        service.startApp(codeUriParsed);
                    }
                } else {
                    // The failure toast text depends on network state at the time the callback
                    // runs.
                    if (!NetworkUtil.isNetworkConnected()) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.velreria_open_fail_for_network), 1);
                    } else {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.velreria_open_fail), 1);
                    }
                }
            }
        });
    }

    static Uri trimAppUri(Uri appUri) {
        return trimUri(appUri);
    }

    /**
     * Receives the outcome of checkAndLoadModule: true only after the install succeeded and
     * isModuleInit was true.
     */
    private static interface LoadModuleCallback {
        void onResult(boolean success);
    }

    /**
     * Set to true when checkAndLoadModule shows the loading toast; it is not reset in this class.
     */
    private static boolean sHasShowLoadingTips = false;
    /**
     * Query keys that trimUri removes from launch URIs, filled once by the static block below.
     */
    private static ArrayList<String> sIgnoreQueryKey = new ArrayList<>();
    static {
        sIgnoreQueryKey.add("uc_downgrade_url");
        sIgnoreQueryKey.add("uc_success_callback");
        sIgnoreQueryKey.add("uc_fail_callback");
    }

    /**
     * Installs the module if needed, then makes sure it is inited before reporting success. If
     * init finishes but isModuleInit is still false, the callback gets false.
     */
    private static void checkAndLoadModule(final Uri uri, final LoadModuleCallback callback) {
        // The loading toast is shown only when the module is not yet installed; onSuccess
        // dismisses it.
        if (!VelreRiaService.getInstance().isModuleInstall()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.velreria_loading_tips), 1);
            sHasShowLoadingTips = true;
        }
        // Records whether the module was already installed before the install request is made.
        SplitStats.markSplitInstalled("velreria", VelreRiaService.getInstance().isModuleInstall());
        VelreRiaService.getInstance().installModule(new AbsSplitLoader.InstallListener() {
            @Override
            public void onSuccess() {
                SplitStats.reportSplitReady("velreria");
                ToastManager.getInstance().dismiss();
                // When the module is already inited, the callback fires at once after the stats
                // calls, and no JSI or init work is done.
                final boolean inited = isModuleInit();
                String appId = getAppIdFromUri(uri);
                AdPreloadUtil.initAlnoLix(AppContextHolder.getContext());
                InsideStatsHelper.velreRiaEngineLoaded(appId, inited);
                if (inited) {
                    callback.onResult(true);
                    return;
                }

                // JSI loading is requested before module init starts.
                ensureJsiReady();

                initVelreRia(new IVelreRiaInterface.InitListener() {
                    @Override
                    public void onPostInit() {
                        callback.onResult(isModuleInit());
                    }
                });
            }

            @Override
            public void onFail(int err, String errMsg) {
                callback.onResult(false);
            }
        }, false);
    }

    static void ensureJsiReady() {
        initJSIIfNeed();
    }

    /**
     * Runs on a ThreadManager worker. When getInterface returns null nothing happens and
     * initListener is not invoked.
     */
    private static void checkInit(final IVelreRiaInterface.InitListener initListener) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                IVelreRiaInterface service = VelreRiaService.getInstance().getInterface();
                if (service != null) {
                    service.checkInit(initListener);
                }
            }
        });
    }

    /**
     * Posts the check with a 300 ms delay. The toast appears only if the module is still not
     * inited by then and some activity is on top, so an init that finishes quickly shows nothing.
     */
    public static void showLoadingDialog() {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                if (isModuleInit()) {
                    return;
                }
                if (ActivityTracker.getInstance().getTopActivity() == null) {
                    return;
                }
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.velreria_loading_tips), 1);
            }
        };
        ThreadManager.postDelayed(2, task, 300);
    }

    /**
     * With async set, init runs on a ThreadManager worker; otherwise it runs on the caller's
     * thread. Nothing happens when no pass interface is available.
     */
    public static void checkInitMyPassOnly(boolean async) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                IMyPassInterface passInterface = VelreRiaService.getInstance().getMyPassInterface();
                if (passInterface != null) {
                    passInterface.init(AppContextHolder.getAppContext());
                }
            }
        };
        if (async) {
            ThreadManager.execute(runnable);
        } else {
            runnable.run();
        }
    }

    public static boolean isModuleInit() {
        return VelreRiaService.getInstance().getInterface().isInited();
    }

    private static final String TAG = "VelreRiaHelper";


    public static void exit(String appId) {
        VelreRiaService.getInstance().getInterface().exit(appId);
    }

    /**
     * Returns an empty string rather than null when the interface is missing.
     */
    public static String getCurrentAppId() {
        IVelreRiaInterface service = VelreRiaService.getInstance().getInterface();
        if (service != null) {
            return service.getCurrentAppId();
        }
        return "";
    }

    /**
     * If the module is already inited, the listener is called synchronously on the caller's
     * thread. Otherwise a silent start load is recorded, checkInit runs on a worker, and
     * pass-interface init is queued as well.
     */
    public static void initVelreRia(IVelreRiaInterface.InitListener initListener) {
        ULog.i("VelreRiaHelper", "initVelreRia");
        if (isModuleInit()) {
            ULog.i("VelreRiaHelper", "initVelreRia isModuleInit=true, return");
            if (initListener != null) {
                initListener.onPostInit();
            }
            return;
        }

        InsideStatsHelper.moduleStartLoad(isModuleInit(), "silent");

        checkInit(initListener);
        checkInitMyPassOnly(true);
    }

    /**
     * Guarded by cms_init_jsi_in_velreria_switch, which is on by default. Once the web core loads,
     * the JS engine and JSI native library paths go into a Bundle under jsEngineSoPath and
     * jsiSoPath for JSEngine.loadSo. A loadSo exception is only logged, and a core load exception
     * does nothing.
     */
    private static void initJSIIfNeed() {
        if (CmsUtil.getBoolean("cms_init_jsi_in_velreria_switch", true)) {
            WebCoreManager.getInstance().loadCore(
                    new WebCoreLoadListener() {
                        public void onWebCoreLoadSuccess() {
                            try {
                                Bundle bundle = new Bundle();
                                Context context = AppContextHolder.getContext();
                                bundle.putString("jsEngineSoPath", JsiPathProvider.getJsEngineSoPath(context));
                                bundle.putString("jsiSoPath", JsiPathProvider.getJsiSoPath(context));
                                ULog.i(TAG, "JSEngine.loadSo start");
                                JSEngine.loadSo(context, bundle);
                                ULog.i(TAG, "JSEngine.loadSo success");
                            } catch (Exception e) {
                                ULog.i(TAG, "JSEngine.loadSo Exception");
                            }

                        }

                        @Override
                        public void onWebCoreLoadException() {

                        }
                    });
        }
    }

    static List listVelreRiaIds(String sugInfo) {
        return parseVelreRiaIds(sugInfo);
    }

    /**
     * Empty input or an exception gives an empty string; otherwise it returns the result of
     * getAppIdFromUri, which can be null.
     */
    public static String getAppIdFromUrl(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                return getAppIdFromUri(uri);
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * Tries appId, then appid, then APPID, keeping the first non-empty value; for example
     * "?appid=42" gives "42". A null uri gives "". When none of the three is present, the last
     * lookup's result is returned, which is null if APPID is absent. Opaque URIs make
     * getQueryParameter throw; getAppIdFromUrl catches that, but this method does not.
     */
    public static String getAppIdFromUri(Uri uri) {
        String appId = "";
        if (uri != null) {
            appId = uri.getQueryParameter("appId");
            if (TextUtils.isEmpty(appId)) {
                appId = uri.getQueryParameter("appid");
            }
            if (TextUtils.isEmpty(appId)) {
                appId = uri.getQueryParameter("APPID");
            }
        }
        return appId;
    }

    /**
     * When the switch is "0" (default "1"), returns false without recording stats. Otherwise it
     * returns true only when the interface exists and is inited, and the result is reported to
     * InsideStatsHelper either way.
     */
    public static boolean prepareApp(String appId) {
        boolean result = false;
        String paramConfig = CMSService.getInstance().getParamConfig("cd_enable_tiny_app_prepare", "1");
        if ("0".equals(paramConfig)) {
            // prepareApp 功能的线上开关，可以即时关闭该功能
            return false;
        }
        IVelreRiaInterface service = VelreRiaService.getInstance().getInterface();
        if (service != null && service.isInited()) {
            service.prepareApp(appId);
            result = true;
        }
        InsideStatsHelper.prepareAppResult(appId, result);
        return result;
    }

    /**
     * Calls prepareApp in list order and discards the results; a null list throws.
     */
    public static void prepareApps(List<String> appIds) {
        for (String appId : appIds) {
            prepareApp(appId);
        }
    }

    public static void prepareAppsFromSugIfPossible(String sugInfo) {
        // Parsing and preparation are posted through ThreadManager instead of running on the
        // caller's thread.
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.uptimeMillis();
                List appIds = listVelreRiaIds(sugInfo);
                if (appIds != null && !appIds.isEmpty()) {
                    prepareApps(appIds);
                    long end = SystemClock.uptimeMillis();

                }
            }
        });
    }

    /**
     * Collects appIds from the top-level url and from each nav item url. Any JSON error stops
     * parsing and returns what was collected so far. Empty or null ids are skipped.
     */
    private static List<String> parseVelreRiaIds(String sugInfo) {
        ArrayList<String> appIds = new ArrayList<>();
        try {
            JSONObject sugInfoJson = new JSONObject(sugInfo);
            String appId = getAppIdFromUri(Uri.parse(sugInfoJson.optString("url")));
            if (!TextUtils.isEmpty(appId)) {
                appIds.add(appId);
            }
            JSONArray navArray = sugInfoJson.optJSONArray("nav");
            if (navArray != null && navArray.length() != 0) {
                for (int i = 0; i < navArray.length(); i++) {
                    JSONObject navItem = navArray.getJSONObject(i);
                    String navItemUrl = navItem.optString("url");
                    Uri uri = Uri.parse(navItemUrl);
                    appId = getAppIdFromUri(uri);
                    // Nav ids are de-duplicated against every id already collected, so a top-level
                    // url with appId=a and nav urls with a, b and a give [a, b].
                    if (!TextUtils.isEmpty(appId) && !appIds.contains(appId)) {
                        appIds.add(appId);
                    }
                }
            }
        } catch (Exception e) {

        }
        return appIds;
    }

    /**
     * Returns the same Uri unless at least one ignored key has a non-empty value. Otherwise it
     * rebuilds the query from the parameter names, dropping every ignored key (empty ones
     * included) and keeping only the first value of each other key. For example,
     * ?appId=7&uc_fail_callback=x&k=1&k=2 becomes appId=7 and k=1.
     */
    private static Uri trimUri(Uri uri) {
        boolean needRemoveSomeKey = false;
        for (String key : sIgnoreQueryKey) {
            if (!TextUtils.isEmpty(uri.getQueryParameter(key))) {
                needRemoveSomeKey = true;
                break;
            }
        }
        if (!needRemoveSomeKey) {
            return uri;
        }
        Set<String> keys = uri.getQueryParameterNames();
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String key : keys) {
            if (sIgnoreQueryKey.contains(key)) {
                continue;
            }
            builder.appendQueryParameter(key, uri.getQueryParameter(key));
        }
        Uri trimmedUri = builder.build();
        return trimmedUri;
    }

    public static void startShare(String content) {
        VelreRiaService.getInstance().getInterface().startShare(content);
    }

    public static void loadUrl(String url) {
        VelreRiaService.getInstance().getInterface().loadUrl(url);
    }

    public static boolean isFastStartup() {
        String enable = CMSService.getInstance().getParamConfig("enable_fast_startup_tiny_app", "0");
        enable.equals("1");
        return false;
    }
}
