/*
 * Acts as the host-side adapter that a mini-app container calls into. It answers config lookups
 * from the CMS parameter store, records starts, visits and history, decides when to show the
 * favorite and exit guide dialogs, builds share and deep links, creates ad views, starts
 * downloads, exposes account and device identifiers, and runs work on threads. Most methods hand
 * off to a host singleton and return at once. The only state kept here is the lazily built
 * executor for createExecutor, plus a fixed pool and an on/off switch for execute, both set at
 * construction. In onVelreRiaStarted the visit count is raised before the favorite check, and
 * checkIfNeedShowGuide later compares that count, so this order decides whether the guide appears.
 */
package com.alrivik.feature.velreria.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.quark.DownloadTask2;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.utils.QuarkFileUtlis;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.assistant.ExceptionReporter;
import com.uc.util.base.thread.Priority;
import com.uc.util.base.thread.ThreadPoolManager;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.common.velreria.ICallback;
import com.alrivik.common.velreria.VelreRiaInfo;
import com.alrivik.common.velreria.adapter.EncryptType;
import com.alrivik.common.velreria.adapter.IVelreRiaBaseAdapter;
import com.alrivik.common.velreria.adapter.ScheduleType;
import com.alrivik.common.velreria.plugin.IVelreRiaAdView;
import com.alrivik.common.velreria.plugin.IVelreRiaAdViewCallback;
import com.alrivik.config.FreePathConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;
import com.alrivik.feature.flutter.activity.FlutterAppActivity;
import com.alrivik.feature.flutter.activity.FlutterLauncher;
import com.alrivik.feature.personal.mianpage.PersonalController;
import com.alrivik.feature.velreria.H5VelreRiaHelper;
import com.alrivik.feature.velreria.VelreRiaDeepLinkGenerator;
import com.alrivik.feature.velreria.VelreRiaHelper;
import com.alrivik.feature.velreria.VelreRiaLocalDataStorage;
import com.alrivik.feature.velreria.ad.data.VelreRiaAdCmsData;
import com.alrivik.feature.velreria.ad.view.VelreRiaAdBannerView;
import com.alrivik.feature.velreria.ad.view.VelreRiaAdFeedView;
import com.alrivik.feature.velreria.collect.CollectGuideDialog;
import com.alrivik.feature.velreria.collect.VelreRiaCollectUtils;
import com.alrivik.feature.velreria.misc.InsideStatsHelper;
import com.alrivik.feature.velreria.misc.InsideUCCookieModel;
import com.alrivik.feature.velreria.misc.VelreRiaExitGuideDialog;
import com.alrivik.feature.velreria.service.DesktopSnapshotService;
import com.alrivik.feature.velreria.service.RecentlyUsedService;
import com.alrivik.feature.velreria.service.VelreRiaCollectManager;
import com.alrivik.feature.velreria.userstack.UTGlobalPropertiesObserver;
import com.alrivik.feature.useragent.UserAgentManager;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.webcore.WebCoreLoadListener;
import com.alrivik.webcore.WebCoreManager;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.login.LoginHelper;
import com.ucweb.login.LoginPlatform;

import app.context2.ActivityTracker;
import app.context2.AppContextHolder;
import app.stat4.SafeUrlEncoder;
import app.task.AppPaths;
import codec.UrlCodec;
import app.thread4.NamedThreadPoolExecutor;

import account2.Session2;

import codec3.Md5Hex;

import flags.FeatureFlags;

import account.AccountInfo;

import env.AppEnv;

import oaid.OAIDInitializer;

import fileext.FileExtensionUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public class VelreRiaBaseAdapterImpl implements IVelreRiaBaseAdapter {
    /**
     * Created on the first createExecutor call and returned unchanged on every later call,
     * whatever the schedule type.
     */
    private ThreadPoolExecutor mThreadPoolExecutor;
    /**
     * A constant false, so the three-argument onLog never writes anything.
     */
    private static final Boolean LOG_ENABLE = false;
    /**
     * Used only by execute when the thread-pool switch is on. It is built with 4,
     * Integer.MAX_VALUE and a 30-second keep-alive over a SynchronousQueue, which holds no tasks,
     * so each submission is handed straight to a thread.
     */
    private final ExecutorService executorService = new NamedThreadPoolExecutor("velreria-th-pool",
            4, Integer.MAX_VALUE, 30, TimeUnit.SECONDS,
            new SynchronousQueue<>(), Priority.HIGH);

    /**
     * Read once, when the adapter is built, with a default of "1", so a later CMS change does not
     * affect this instance. Only the exact value "1" turns the pool on; any other value sends
     * execute to ThreadManager.
     */
    private final boolean mThreadPoolEnable = "1".equals(
            CMSService.getInstance().getParamConfig("sanxia_use_th_pool_for_velreria", "1"));

    @Override
    public void onSetCookie(String appId, String key, String value) {
        InsideUCCookieModel.getInstance().setCookie(appId, key, value);
    }

    @Override
    public void onRemoveAllCookie(String appId) {
        InsideUCCookieModel.getInstance().removeAllCookieByModule(appId);
    }

    /**
     * Each known key has its own default for when the CMS has no value. For example,
     * "enable_tiny_app" falls back to "1", while an unknown key falls back to "". The whitelist
     * key is not a plain param: it reads a structured data config instead.
     */
    @Override
    public String getConfig(String key) {
        if ("enable_tiny_app".equals(key)) {
            return CMSService.getInstance().getParamConfig(key, "1");
        } else if ("cd_velreria_share_url".equals(key)) {
            return CMSService.getInstance().getParamConfig(key, "");
        } else if ("enable_tiny_app_exit_upload_log".equals(key)) {
            return CMSService.getInstance().getParamConfig(key, "0");
        } else if ("minipg_ads_switch_quark".equals(key)) {
            return CMSService.getInstance().getParamConfig(key, "1");
        } else if ("minipg_ads_whitelist".equals(key)) {
            CMSData<VelreRiaAdCmsData> cmsDatas = CMSService.getInstance().getDataConfig(key, VelreRiaAdCmsData.class);
            // A missing config, a null list or an empty list all give the JSON empty array.
            if (cmsDatas == null || cmsDatas.getBizDataList() == null || cmsDatas.getBizDataList().size() <= 0) {
                return "[]";
            }
            // Only the first bizData entry counts; its appIds are serialized to JSON and any later
            // entries are ignored.
            return JSON.toJSONString(cmsDatas.getBizDataList().get(0).appIds);
        }
        return CMSService.getInstance().getParamConfig(key, "");
    }

    /**
     * Reads name, desc and logo with getString, so a missing key throws JSONException, which
     * onVelreRiaStarted catches. The last constructor argument is fixed at 0.
     */
    private VelreRiaInfo createVelreRiaInfo(String appId, JSONObject object) throws JSONException {
        String appName = object.getString("name");
        String appDesc = object.getString("desc");
        String appLogo = object.getString("logo");
        return new VelreRiaInfo(appId, appName, appDesc, appLogo, 0);
    }

    /**
     * Makes sure the launch options carry an entry value in uc_ext_param, which the start stats
     * later read. An empty value becomes "entry=jump", and "a=1" becomes "a=1&entry=jump". The
     * options bundle is changed in place, and nothing happens when url, appId or options is
     * missing.
     */
    private void addDefaultJumpEntryIfNeed(String url, String appId, Bundle options) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(appId) || options == null) {
            return;
        }
        String ucExtParam = options.getString("uc_ext_param");
        boolean shouldAddDefaultJumpEntry = false;
        if (TextUtils.isEmpty(ucExtParam)) {
            shouldAddDefaultJumpEntry = true;
            ucExtParam = "entry=jump";
        } else if (!ucExtParam.contains("entry=")) {
            shouldAddDefaultJumpEntry = true;
            ucExtParam += "&entry=jump";
        }
        if (shouldAddDefaultJumpEntry) {
            options.putString("uc_ext_param", ucExtParam);
        }
    }

    @Override
    public void addOrUpdateVisitedHistory(String name, String logo, String appId, String page) {
        String link = VelreRiaHelper.buildVelreRiaQKLink(appId, page, null);
        HistoryItem historyItem = new HistoryItem();
        historyItem.setTitle(name);
        historyItem.setIconUrl(logo);
        historyItem.setUrl(link);
        historyItem.setOriginalUrl(link);
        historyItem.setSourceType(1001);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_ADD_HISTORY, 0, 0, historyItem);
    }

    @Override
    public boolean onInterceptVelreRiaStart(String url, String appId, Bundle options, Bundle context) {
        // Returning true blocks the start for this one fixed appId, compared ignoring case. Every
        // other start goes ahead after the default entry has been added to options.
        if ("66666718".equalsIgnoreCase(appId)) {
            return true;
        }
        addDefaultJumpEntryIfNeed(url, appId, options);
        return false;
    }

    @Override
    public void onStartVelreRia(String appId, Bundle context) {
        InsideStatsHelper.velreRiaStartForAlipay(appId, 0, context.getString("uc_ext_param"));
    }

    @Override
    public void onVelreRiaStarted(String appId, Bundle context) {
        Objects.toString(context);
        String velreRiaName = "";
        // 把小程序添加到最近使用中。
        if (context.containsKey("appInfo")) {
            try {
                String appInfoStr = context.getString("appInfo");
                JSONObject velreRiaInfoJson = new JSONObject(appInfoStr);
                JSONObject appInfoItem = velreRiaInfoJson.optJSONObject("appInfo");
                if (appInfoItem != null) {
                    VelreRiaInfo velreRiaInfo = createVelreRiaInfo(appId, appInfoItem);
                    velreRiaInfo.setDeepLink(
                            VelreRiaDeepLinkGenerator.getAlipayDeepLinkUrl(appId));
                    velreRiaName = velreRiaInfo.appName;
                    if (!H5VelreRiaHelper.isAIAppCenter(appId)) {
                        RecentlyUsedService.addRecentlyUsedAppBackground(velreRiaInfo);
                    }
                }
            } catch (Throwable throwable) {
                // A parse or add failure is only logged, so the stats, visit count and guide check
                // below still run.
                Log.e("RecentlyUsedService", "add recently error", throwable);
            }
        }
        InsideStatsHelper.velreRiaStartResult(appId, velreRiaName, context.getString("uc_ext_param"),
                0);
        // The count is raised before the favorite check, so checkIfNeedShowGuide sees a total that
        // includes this start.
        VelreRiaLocalDataStorage.getInstance().increaseVisitCount(appId);

        // 检测收藏引导状态
        VelreRiaCollectManager.getInstance().isCollect(appId, true, (succ, bundle) -> {
            // The guide check runs only when the query succeeds and the app is not yet a favorite;
            // a failed query shows nothing.
            if (succ) {
                if (!bundle.getBoolean("isCollect")) {
                    ThreadManager.postDelayed(2, () ->
                            checkIfNeedShowGuide(appId), 500);
                }
            }
        });
        // 延迟发送小程序启动通知
        ThreadManager.postDelayed(2, () -> {
            try {
                JSONObject json = new JSONObject();
                json.put("ucid", AccountManager.getInstance().getUid());
                // Uses the same event name as VelreRiaH5TunnelAdapterImpl; receivers tell the two
                // apart by data_type, which is "start" here and "notification" there.
                json.put("data_type", "start");
                JsSdkManager.getInstance()
                        .dispatchEvent("QKEVT_Global_mini_frame_notification", json);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }, 100);
    }

    @Override
    public void onVelreRiaStartInit() {
        InsideStatsHelper.onVelreRiaStartInit();
    }

    @Override
    public void onVelreRiaInited() {
        InsideStatsHelper.onVelreRiaInited();
        InsideUCCookieModel.getInstance().init();
    }

    /**
     * Shows the favorite guide the first time ever and clears the first-show flag. After that,
     * while the stored guide count is below 2, it shows only when this app's visit count equals
     * the CMS interval plus one. With the default "3", inter becomes 4, so the dialog appears on
     * the fourth start of that app.
     */
    private void checkIfNeedShowGuide(String appId) {
        Activity activity =
                ActivityTracker.getInstance().getTopActivity();

        if (VelreRiaLocalDataStorage.getInstance().isFirstShow()) {
            VelreRiaLocalDataStorage.getInstance().setFirstShow();
            new CollectGuideDialog(activity).show();
        } else {
            if (VelreRiaLocalDataStorage.getInstance().getShowGuideCount() < 2) {
                String interStr = CMSService.getInstance()
                        .getParamConfig("tiny_app_guide_dialog_inter", "3");
                int inter = 3;
                try {
                    // A non-numeric CMS value leaves the default of 3.
                    inter = Integer.parseInt(interStr);
                } catch (Exception e) {
                }
                inter = inter + 1;
                int visitCount = VelreRiaLocalDataStorage.getInstance().getVisitCount(appId);
                // This is an exact match, not >=, so for each app the guide can come up only at
                // that one visit count.
                if (visitCount == inter) {
                    new CollectGuideDialog(activity).show();
                }
            }
        }
    }

    @Override
    public void onVelreRiaExit(String appId, Bundle context) {
        // The exit guide is checked only when no mini app is current, that is, when
        // getCurrentAppId is empty. The entry parsed from uc_ext_param is passed along with the
        // appId.
        if (TextUtils.isEmpty(VelreRiaHelper.getCurrentAppId())) {
            VelreRiaExitGuideDialog.checkShow(appId,
                    InsideStatsHelper.parseEntry(context.getString("uc_ext_param")));
        }
    }

    @Override
    public IVelreRiaAdView getAdView(int width, int height, Map<String, String> paramsMap, IVelreRiaAdViewCallback velreRiaAdViewCallback) {
        // A slotType of "feed" gives a feed view; any other value, including a missing one, gives
        // a banner. Both views use the application context.
        if (TextUtils.equals(paramsMap.get("slotType"), "feed")) {
            return new VelreRiaAdFeedView(AppContextHolder.getContext(), paramsMap,
                    velreRiaAdViewCallback);
        }
        return new VelreRiaAdBannerView(AppContextHolder.getContext(), paramsMap,
                velreRiaAdViewCallback);
    }

    @Override
    public String getOaId() {
        return OAIDInitializer.getOaid();
    }

    @Override
    public String getUserAgent() {
        return UserAgentManager.getInstance().getUserAgent(1);
    }

    @Override
    public String getAppVersion() {
        // A fixed version string, not read from the installed package.
        return "10.0.0.141";
    }

    @Override
    public String getSnapshotJsApiSavePath() {
        //小程序调用takeSnapshot截图的保存目录
        return FreePathConfig.getInsideAppPath();
    }

    @Override
    public String getParams(String key) {
        // Reads the CMS param with "" as the default. Two keys get a fallback when that result is
        // empty. The embedded web-view domain whitelist gets a built-in JSON array of domain
        // patterns. h5_disablePkgPermissionCheck, matched ignoring case, becomes "YES" only in
        // debug builds and stays "" otherwise.
        String value = CMSService.getInstance().getParamConfig(key, "");
        if ("ta_embedwebview_white_domain_list".equals(key) && TextUtils.isEmpty(value)) {
            value = "[\"(.*).alipay.com\",\"(.*).1688.com\", \"h5.m.taobao.com\", \"tmall.hk\", \"open.antfortune.com\", \"fundcaifuhao.antfortune.com\", \"stockcaifuhao.antfortune.com\", \"pecaifuhao.antfortune.com\", \"advcaifuhao.antfortune.com\", \"alihealthnew.wapa.taobao.com\", \"alijk.wapa.taobao.com\", \"alihealth.taobao.net\", \"alijk.m.taobao.com\", \"alihealth.taobao.com\"]";
        } else if ("h5_disablePkgPermissionCheck".equalsIgnoreCase(key) && TextUtils.isEmpty(
                value)) {
            if (FeatureFlags.DEBUG) {
                value = "YES";
            }
        }
        return value;
    }

    @Override
    public void share(String title, String appName, String desc, String logoUrl, String path) {
        // 如果没有设置标题，用一个默认的。
        if (TextUtils.isEmpty(title)) {
            title = ResourceUtil.getString(R.string.quark_default_share_title_tail);
        }
        //达到9个字符，则截断为前9个字符+...
        title = title.length() >= 9 ? title.substring(0, 9) + "..." : title;
        // Because the test is >= 9, a title of exactly nine characters keeps all nine and still
        // gets "..." added. appName and desc are not passed to the snapshot share.
        DesktopSnapshotService.snapshotAndShare(true, title, logoUrl, path);
    }

    @Override
    public void onMenuMoreClick(Context activity, VelreRiaInfo velreRiaInfo) {
        // The click is broadcast on the event bus for another handler to act on, then counted in
        // stats. The activity argument is not used.
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_TINY_APP_MENU_MORE_CLICK, 0, 0, velreRiaInfo);
        InsideStatsHelper.onMoreBtnClick(velreRiaInfo);
    }

    @Override
    public void onMenuCloseClick(VelreRiaInfo velreRiaInfo) {
        InsideStatsHelper.onCloseBtnClick(velreRiaInfo);
    }

    @Override
    public String buildShareUrl(String velreRiaId, Map<String, String> params) {
        // Builds the app's deep link with params, wraps it into a share URL and logs the result at
        // info level.
        String deepLinkUrl = VelreRiaDeepLinkGenerator.getAlipayDeepLinkUrl(velreRiaId, params);
        String shareUrl = VelreRiaHelper.buildVelreRiaShareUrl(deepLinkUrl);
        ULog.i("VelreRiaShareBridgeExtension.shareVelreRiaMsg", shareUrl);
        return shareUrl;
    }

    @Override
    public void onLog(String tag, String msg) {
        // 不输出普通日志
    }

    @Override
    public void onLog(String tag, String msg, Throwable tr) {
        if (!LOG_ENABLE) {
            return;
        }
        ULog.e(tag, msg, tr);
    }

    @Override
    public void stats(Map<String, String> params, String type) {
        InsideStatsHelper.customStats(params, type);
    }

    @Override
    public void stats(Map<String, String> params) {
        // Same as the two-argument version, with a null type.
        InsideStatsHelper.customStats(params, null);
    }

    @Override
    public void downloadFile(String url, String fileName, String contentDisposition, String mimeType, long size) {
        // 1.组装下载参数，生成DownloadTask
        // 2.将DownloadTask交由QuarkDownloader处理
        final String actualFileName = QuarkFileUtlis.getValidFileName(
                FileExtensionUtil.guessFileName(url, contentDisposition, mimeType, false));

        String filePath = AppPaths.getDownloadDir() + File.separator + actualFileName;
        // The task is built and started only if storage permission is granted; a denial drops it
        // without notice.
        PermissionsUtil.requestStoragePermissionSimple(granted -> {
            if (granted) {
                // 下载任务携带的参数
                HashMap<String, String> downloadParams = new HashMap<>();
                // The only parameter carried with the task.
                downloadParams.put("biz_type", "velreria");
                // 然后放下载器去处理下载
                DownloadTask2.Builder2 builder = new DownloadTask2.Builder2();
                builder.setBaseUrl(url);
                builder.setFileName(actualFileName);
                builder.setFilePath(filePath);
                builder.setMimeType(mimeType);
                builder.setPriorityLevel(1);
                // A size of zero or less is passed on as -1.
                builder.setContentLength(size > 0 ? size : -1);
                builder.setCreateTime(System.currentTimeMillis());
                builder.setBackground(false);
                builder.setAllowResume(false);
                builder.setParams(downloadParams);
                // 创建task
                DownloadTask2 task = builder.build();
                // 创建下载请求并执行
                QuarkDownloader.getInstance().createRequest(task).start();
                // Sent only after start() has been called, inside the granted branch.
                EventDispatcher.getInstance().sendEmptyMessage(MessageIds.MSG_TINY_APP_DOWNLOAD_STARTED);
            }
        }, true, null, "VelreRia_DownloadFile");

        // The stat is sent right after the permission request, before its result, so it counts
        // download requests rather than started downloads. The URL is encoded first.
        Map<String, String> stats = new HashMap<>();
        stats.put("appid", VelreRiaHelper.getCurrentAppId());
        stats.put("url", SafeUrlEncoder.encodeUrl(url));
        InsideStatsHelper.customStats(stats, "download_file");
    }

    @Override
    public Application getApplication() {
        // Casts the environment context, so AppEnv must hold the Application; otherwise the cast
        // throws.
        return (Application) AppEnv.getContext();
    }

    @Override
    public Activity getCurrentTopActivity() {
        return ActivityTracker.getInstance().getTopActivity();
    }

    @Override
    public boolean isFastStartup() {
        return VelreRiaHelper.isFastStartup();
    }

    @Override
    public String getWebViewCoreSoPath() {
        return WebCoreManager.getCoreDirWithABI();
    }

    @Override
    public boolean useCustomThreadPoolExecutor() {
        // Read on every call with a default of "1"; only the exact value "1" returns true.
        String useCustomThreadPool = CMSService.getInstance()
                .getParamConfig("velreria_use_custom_thread_pool", "1");
        return "1".equals(useCustomThreadPool);
    }

    @Override
    public ThreadPoolExecutor createExecutor(ScheduleType scheduleType) {
        if (mThreadPoolExecutor == null) {
            int cpuCount = SystemUtil.getCpuCoreCount();
            int coreSize = cpuCount * 2 + 1;
            // scheduleType暂不生效，所有任务共用同一个线程池。
            mThreadPoolExecutor = new NamedThreadPoolExecutor("velreria", coreSize, coreSize, 1000,
                    TimeUnit.MILLISECONDS, new SynchronousQueue<>());
        }
        return mThreadPoolExecutor;
    }

    @Override
    public boolean isUseCustomMoreClick() {
        return true;
    }

    @Override
    public String getEncryptedDeviceId(EncryptType encryptType) {
        try {
            // sg returns getSgDeviceId. md5 returns the hex MD5 of the utdid. sha1 hex-encodes the
            // SHA-1 of the utdid's UTF-8 bytes. none returns the utdid unchanged. Any exception in
            // these paths gives "", and so does a value with no case.
            switch (encryptType) {
                case sg:
                    return UtdidProvider.getSgDeviceId(false);
                case md5:
                    return Md5Hex.md5Hex(UtdidProvider.getUtdid());
                case sha1:
                    String utdid = UtdidProvider.getUtdid();
                    MessageDigest messageDigest;
                    try {
                        messageDigest = MessageDigest.getInstance("SHA1");
                    } catch (NoSuchAlgorithmException e) {
                        // Rethrown unchecked, so the outer catch turns it into "".
                        throw new IllegalArgumentException(e);
                    }
                    try {
                        return Md5Hex.toHex(messageDigest.digest(utdid.getBytes("UTF-8")));
                    } catch (UnsupportedEncodingException e2) {
                        // Only this path reports the error and returns null instead of "".
                        ExceptionReporter.report(e2);
                        return null;
                    }
                case none:
                    return UtdidProvider.getUtdid();
            }
        } catch (Exception exception) {
            return "";
        }

        return "";
    }

    @Override
    public String getLoginUserId() {
        // Works only when logged in. It falls back to the locally stored account info when the
        // live one is null, and returns null when logged out or when neither is available.
        if (AccountManager.getInstance().isLogin()) {
            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
            if (accountInfo == null) {
                accountInfo = AccountManager.getInstance().getLocalAccountInfo();
            }
            if (accountInfo != null) {
                return accountInfo.getUserId();
            }
        }
        return null;
    }

    @Override
    public String getLoginNick() {
        // Same lookup as getLoginUserId, but returns the nickname.
        if (AccountManager.getInstance().isLogin()) {
            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
            if (accountInfo == null) {
                accountInfo = AccountManager.getInstance().getLocalAccountInfo();
            }
            if (accountInfo != null) {
                return accountInfo.getNickname();
            }
        }
        return null;
    }

    @Override
    public void addToFavorite(@NonNull VelreRiaInfo info, @Nullable ICallback iCallback) {
        String deepLink = VelreRiaHelper.buildVelreRiaQKLink(info.appId, null, null);
        // The link is set only when one was built, so a null result keeps any deep link already on
        // info.
        if (deepLink != null) {
            info.setDeepLink(deepLink);
        }
        VelreRiaCollectUtils.handleAddToCollect(ActivityTracker.getInstance().getTopActivity(), info,
                (s, bundle) -> {
                    // The wrapper lets callers pass a null callback.
                    if (iCallback != null) {
                        iCallback.result(s, bundle);
                    }
                });
    }

    @Override
    public void removeFromFavorite(@NonNull VelreRiaInfo info, ICallback iCallback) {
        VelreRiaCollectUtils.handleRemoveCollect(ActivityTracker.getInstance().getTopActivity(), info,
                (s, bundle) -> {
                    if (iCallback != null) {
                        iCallback.result(s, bundle);
                    }
                });
    }

    @Override
    public void isFavorite(@NonNull VelreRiaInfo info, ICallback iCallback) {
        // Unlike add and remove, iCallback is used through a method reference, so it must not be
        // null; evaluating the reference on null throws.
        VelreRiaCollectManager.getInstance().isCollect(info.appId, iCallback::result);
    }

    @Override
    public String getExtDeviceId() {
        return UtdidProvider.getSgDeviceId(false);
    }

    @Override
    public String getExtBizInfo() {
        // Starts from the map returned by copyOnGet and fills in the extra keys. When logged in
        // with a session, alipay_uid is the session uid. When logged out it is "". When logged in
        // without a session, the key keeps whatever the map held.
        Map<String, String> ext = UTGlobalPropertiesObserver.getInstance().copyOnGet();
        if (AccountManager.getInstance().isLogin()) {
            Session2 session = LoginHelper
                    .getSession(getCurrentTopActivity(), LoginPlatform.ALIPAY);
            if (session != null) {
                ext.put("alipay_uid", String.valueOf(session.getUid()));
            }
        } else {
            ext.put("alipay_uid", "");
        }
        // Takes the sha1 result of getEncryptedDeviceId, which can be "" or null.
        ext.put("sha1_utdid", getEncryptedDeviceId(EncryptType.sha1));
        JSONObject extJson = new JSONObject(ext);
        // The whole map is turned into JSON and URL-encoded as a single string.
        return UrlCodec.encode(extJson.toString());
    }

    @Override
    public void registerExtBizInfoChangeListener(final IVelreRiaBaseAdapter.ExtBizInfoChangeListener listener) {
        // The wrapper lets a null listener register and then do nothing when properties change.
        UTGlobalPropertiesObserver.getInstance().register(new UTGlobalPropertiesObserver.GlobalPropChangeListener() {
            @Override
            public void onChanged() {
                if (listener != null) {
                    listener.onChanged();
                }
            }
        });
    }

    @Override
    public void openFlutterActivity(Context context, String url, int requestCode) {
        if (requestCode != -1) {
            try {
                FlutterLauncher.IntentBuilder builder = new FlutterLauncher.IntentBuilder(
                        FlutterAppActivity.class);
                builder.setUrl(url);
                builder.setBackgroundMode(FlutterAppActivity.BackgroundMode.opaque);
                Intent intent = builder.build(context);
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                    ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_no_anim);
                } else {
                    // A non-Activity context cannot deliver a result, so requestCode is dropped on
                    // this path.
                    context.startActivity(intent);
                }
            } catch (Throwable e) {

            }
        } else {
            FlutterLauncher.start(context, url);
        }
    }

    @Override
    public void registerAccountChangeListener(final AccountChangeListener listener) {
        PersonalController.registerAccountChangeListener(listener);
    }

    @Override
    public void registerAppStateListener(final AppStateListener appStateListener) {
        // Only foreground changes are forwarded; top-activity and destroy events are ignored.
        ActivityTracker.getInstance()
                .addAppStateListener(
                        new ActivityTracker.AppStateListener() {

                            @Override
                            public void onTopActivityChanged(Activity newTopActivity) {
                            }

                            @Override
                            public void onForegroundStateChanged(boolean isFront) {
                                if (appStateListener != null) {
                                    appStateListener.onForegroundStateChanged(isFront);
                                }
                            }

                            @Override
                            public void onActivityDestroyed(Activity destroyedActivity) {
                            }
                        });
    }

    @Override
    public void registerU4CoreLoadObserver(final U4CoreLoadObserver observer) {
        // Asks WebCoreManager to load the core on every registration. On success, the observer
        // runs through ThreadManager id 1. Load failures are ignored, so in that case the observer
        // is never called.
        WebCoreManager.getInstance().loadCore(new WebCoreLoadListener() {
            @Override
            public void onWebCoreLoadSuccess() {
                if (observer != null) {
                    ThreadManager.post(1, new Runnable() {
                        @Override
                        public void run() {
                            observer.onLoaded();
                        }
                    });

                }
            }

            @Override
            public void onWebCoreLoadException() {

            }
        }, false, false);
    }

    @Override
    public boolean isU4CoreLoadSuccess() {
        return WebCoreManager.getInstance().isCoreReady();
    }

    @Override
    public void execute(Runnable runnable, long delay) {
        if (mThreadPoolEnable) {
            if (delay > 0) {
                ThreadPoolManager.getDispatcherHandler()
                        .postDelayed(() -> executorService.execute(runnable), delay);
            } else {
                executorService.execute(runnable);
            }
        } else {
            ThreadManager.postDelayed(3,
                    runnable,
                    delay);
        }
    }

    @Override
    public void runOnUiThread(Runnable runnable, long delay) {
        ThreadManager
                .postDelayed(2, runnable,
                        delay);
    }
}
