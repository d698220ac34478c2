/*
 * Holds static bandwidth interception config read from CMSService and prefs: per-type white lists,
 * rush hours, new-user TopN bundles and switches, per-bundle usage days and download times. Each
 * getter loads its value on first use and caches it in a static field, so most values stay fixed
 * for the process after the first read. Only the white list is refreshed later, by
 * WhiteListChangeListener calling onWhiteListChanged. registerListeners and
 * registerAppEventListener must run before the download, web-offline and app-start hooks fire.
 * Several lookups switch to BandwidthBundleConfig when the pref
 * cms_bandwidth_cms_bundle_info_new_enable is true.
 */
package bandwidth;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.app.AppEventDispatcher;
import com.uc.compass.export.app.AppEventRegistry;
import com.uc.compass.export.app.IManifestData;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.encrypt.EncryptHelper;
import com.uc.nitro.weboffline.NitroWebOffline;
import com.uc.sanixa.bandwidth.model.BandwidthItem;
import com.uc.sanixa.bandwidth.model.RushHour;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.ucache.bundlemanager.BundleStateListener;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.alrivik.feature.bandwidth.ResourceType;
import com.alrivik.feature.bandwidth.model.BizWhiteList;
import com.alrivik.feature.bandwidth.model.BundleUseItem;
import com.alrivik.feature.bandwidth.model.ResourceNewUserTopN;
import com.alrivik.feature.bandwidth.model.Rushhour;
import com.alrivik.feature.bandwidth.model.UCacheInfos;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import debug.Assert;
import app.prefs2.PrefsUtil;
import app.prefs2.SharedPrefs;
import app.bandwidth.BandwidthBundleConfig;
import app.bandwidth.BundleTopNConfig;
import app.log4.Logger2;
import app.webrequest.WebRequestInfo;
import math.random.RandomRange;
import collectionutil.CollectionUtils;
import app.util5.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 带宽拦截配置：白名单、高峰时段、新用户 TopN 以及 bundle 使用记录。
 */

public class BandwidthManager {
    /**
     * -1 means not yet read from CMS; getVisitRecordMaxDay replaces it on the first call.
     */
    private static int visitRecordMaxDay = -1;
    /**
     * Null until getRushHours runs, then cached even when empty, so a missing or failed CMS read
     * is not retried.
     */
    private static List<RushHour> rushHours;
    /**
     * Null means loadParsNewUserTopN has not run or threw before setting it; after a load it holds
     * the CMS switch or SWITCH_ON.
     */
    private static String parsNewUserSwitch;
    private static List<String> parsNewUserTopN;
    private static String ucacheNewUserSwitch;
    private static List<String> ucacheNewUserTopN;
    public static final int DEFAULT_FLAG = 0;
    /**
     * Guards the one-time CMS read and listener registration in getWhiteList; getAndSet lets only
     * the first caller do them.
     */
    private static AtomicBoolean whiteListInitialized = new AtomicBoolean(false);
    /**
     * Cached CMS value of the intercept switch; an empty value is read again on the next
     * isInterceptEnabled call.
     */
    private static String interceptEnableCache;
    /**
     * Filled by refreshBandwidthItems with copies of UCACHE-typed CMS TopN items and rebuilt under
     * the class lock.
     */
    private static List<BandwidthItem> ucacheItems = new ArrayList<>();
    private static List<BandwidthItem> parsItems = new ArrayList<>();
    /**
     * Fetched once; it stays null, and is fetched again, only while BundleTopNConfig returns null.
     */
    private static List<BandwidthItem> cmsBandwidthItems;
    /**
     * Fallback white lists returned when the CMS map has no entry for a type; only the LIB and
     * QIGSAW lists get entries, in the static block.
     */
    private static List<BandwidthItem> ucacheWhiteList = new ArrayList<>();
    private static List<BandwidthItem> parsWhiteList = new ArrayList<>();
    private static List<BandwidthItem> qigsawWhiteList = new ArrayList<>();
    private static List<BandwidthItem> otherWhiteList = new ArrayList<>();
    private static List<BandwidthItem> libWhiteList = new ArrayList<>();
    private static List<BandwidthItem> othersItems = new ArrayList<>();
    /**
     * Bundle name to usage days, parsed by loadUcacheUsage; null until a load finds CMS data.
     */
    private static Map<String, BundleUseItem> ucacheUsage;
    private static Map<String, BundleUseItem> parsUsage;
    /**
     * CMS white lists keyed by bizType exactly as sent; getWhiteList looks them up by the enum
     * name in lower case, so a PARS list must arrive under "pars".
     */
    private static Map<String, List<BandwidthItem>> whiteListByBiz;
    /**
     * Cached parsed CMS param; a thrown exception leaves it null so the next call tries again.
     */
    private static List<String> jniDownloaderBundles;

    static {
        // Seeds four LIB entries, one QIGSAW entry and two OTHERS entries; the OTHERS ones go to
        // othersItems, not otherWhiteList, so getWhiteList(OTHERS) does not return them.
        BandwidthItem bandwidthItem3 = new BandwidthItem();
        bandwidthItem3.setName(BandwidthConstants.ResourceId.QUARK_KIT);
        bandwidthItem3.setBizType(ResourceType.LIB.getValue());
        libWhiteList.add(bandwidthItem3);

        BandwidthItem bandwidthItem4 = new BandwidthItem();
        bandwidthItem4.setName(BandwidthConstants.ResourceId.WALLE_PLUGIN);
        bandwidthItem4.setBizType(ResourceType.LIB.getValue());
        libWhiteList.add(bandwidthItem4);

        BandwidthItem bandwidthItem5 = new BandwidthItem();
        bandwidthItem5.setName(BandwidthConstants.ResourceId.MSC);
        bandwidthItem5.setBizType(ResourceType.LIB.getValue());
        libWhiteList.add(bandwidthItem5);

        BandwidthItem bandwidthItem6 = new BandwidthItem();
        bandwidthItem6.setName(BandwidthConstants.ResourceId.P3D_ENGINE);
        bandwidthItem6.setBizType(ResourceType.LIB.getValue());
        libWhiteList.add(bandwidthItem6);
        
        BandwidthItem bandwidthItem7 = new BandwidthItem();
        bandwidthItem7.setName(BandwidthConstants.ResourceId.VELRERIA);
        bandwidthItem7.setBizType(ResourceType.QIGSAW.getValue());
        qigsawWhiteList.add(bandwidthItem7);

        BandwidthItem bandwidthItem8 = new BandwidthItem();
        bandwidthItem8.setName(BandwidthConstants.ResourceId.REAL_TIME_SCREEN_BODYDETECT);
        bandwidthItem8.setBizType(ResourceType.OTHERS.getValue());
        BandwidthItem bandwidthItem9 = new BandwidthItem();
        bandwidthItem9.setName(BandwidthConstants.ResourceId.REAL_TIME_QUIZ_DETECT);
        bandwidthItem9.setBizType(ResourceType.OTHERS.getValue());
        othersItems.add(bandwidthItem8);
        othersItems.add(bandwidthItem9);
    }

    /**
     * UCACHE ids are stored under the bare id and other types under buildDownloadKey, matching the
     * keys getDownloadTime reads; an empty id is ignored.
     */
    public static void recordDownloadTime(String resourceId, ResourceType resourceType) {
        if (TextUtils.isEmpty(resourceId)) {
            return;
        }
        SharedPrefs.putLongIn(AppContextHolder.getContext(), "ucache_download_time", resourceType == ResourceType.UCACHE ? resourceId : buildDownloadKey(resourceId, resourceType), System.currentTimeMillis());
    }

    /**
     * Uses the same keys as recordDownloadTime, stamping each id with a fresh current time; an
     * empty id is skipped without ending the loop.
     */
    public static void onResourceDownloaded(List<String> resourceIds, ResourceType resourceType) {
        for (String id : resourceIds) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            SharedPrefs.putLongIn(AppContextHolder.getContext(), "ucache_download_time", resourceType == ResourceType.UCACHE ? id : buildDownloadKey(id, resourceType), System.currentTimeMillis());
        }
    }

    /**
     * Rebuilds whiteListByBiz directly on each CMS update, without checking the one-time flag in
     * getWhiteList.
     */
    static void onWhiteListChanged(CMSData<BizWhiteList> cmsData) {
        loadWhiteList(cmsData);
    }

    /**
     * Registered with NitroWebOffline in registerListeners.
     */
    private static final NitroWebOffline.BundleListener webOfflineHandler = new WebOfflineBundleListener();

    /**
     * Only downloads are acted on: the downloaded bundle's info goes into a BundleCacheTask handed
     * to ThreadManager.g.
     */
    private static final BundleStateListener bundleLoadListener = new BundleStateListener() {
        @Override
        public void onBundleLoaded(UCacheBundleInfo ucacheBundleInfo) {
        }

        @Override
        public void onBundleDownload(UCacheBundleInfo ucacheBundleInfo) {
            ThreadManager.g(new BundleCacheTask(ucacheBundleInfo));
        }

        @Override
        public void onBundleOffline(String s) {

        }

        @Override
        public void onAllBundlesLoaded(Map<String, UCacheBundleInfo> map) {

        }
    };

    /** 监听应用启动事件，记录 pars bundle 的使用 */
    private static AppEventRegistry.AppEventListener appEventListener = new AppEventRegistry.AppEventListener() {

        @Override
        public void beforeAppStart(IManifestData manifestData, String pageUrl) {

        }

        @Override
        public void onAppStart(IManifestData manifestData, String pageUrl) {
            // Skips a missing manifest, an empty bundle name or any name containing a dot, so only
            // plain bundle names are recorded.
            if (manifestData == null || TextUtils.isEmpty(manifestData.getBundleName()) || manifestData.getBundleName().contains(".")) {
                return;
            }
            BandwidthManager.scheduleDownload(manifestData.getBundleName(), ResourceType.PARS);
            String hitBundle = manifestData.getBundleName();
            // Usage is reported only when RandomRange.randomInt(0, 20) returns 1, so reports are
            // sampled rather than sent on every start.
            if ((RandomRange.randomInt(0, 20)) == 1) {
                BandwidthBundleConfig.reportBundleUsed(hitBundle, ResourceType.PARS);
            }
        }

        @Override
        public void onPageFinished(IManifestData manifestData, String pageUrl, ICompassWebView webView) {

        }

        @Override
        public void beforeLoadUrl(IManifestData manifestData, String pageUrl, ICompassWebView webView) {

        }
    };

    /**
     * Must run before appEventListener sees any app start.
     */
    public static void registerAppEventListener() {
        AppEventDispatcher.instance().addListener(appEventListener);
    }

    /**
     * The first use loads CMS, defaulting the switch to SWITCH_ON, so TopN stays on unless CMS
     * sends another non-empty value; a throw before that default leaves the switch null, giving
     * false and a retry on the next call.
     */
    public static boolean isNewUserTopNEnabled(ResourceType type) {
        switch (type) {
            case PARS: {
                if (parsNewUserSwitch == null) {
                    loadParsNewUserTopN();
                    return "1".equals(parsNewUserSwitch);
                } else {
                    return "1".equals(parsNewUserSwitch);
                }
            }

            case UCACHE: {
                if (ucacheNewUserSwitch == null) {
                    loadUcacheNewUserTopN();
                    return "1".equals(ucacheNewUserSwitch);
                } else {
                    return "1".equals(ucacheNewUserSwitch);
                }
            }

            default:
                return false;
        }
    }

    /**
     * PARS reloads only while its list is null, but UCACHE also reloads while the list is empty;
     * the UCACHE fallback is an empty list, so each call retries CMS until bundles arrive.
     */
    public static List<String> getNewUserTopNBundles(ResourceType type) {
        switch (type) {
            case PARS: {
                if (parsNewUserTopN == null) {
                    loadParsNewUserTopN();
                    return parsNewUserTopN;
                } else {
                    return parsNewUserTopN;
                }
            }

            case UCACHE: {
                if (ucacheNewUserTopN == null || ucacheNewUserTopN.size() <= 0) {
                    loadUcacheNewUserTopN();
                    return ucacheNewUserTopN;
                } else {
                    return ucacheNewUserTopN;
                }
            }

            default:
                return new ArrayList<>();
        }
    }

    /**
     * Returns the static list itself, not a copy, so a caller's changes show up in later calls.
     */
    public static List<BandwidthItem> getOthersItems() {
        return othersItems;
    }

    /**
     * The CMS param is a pipe-separated bundle list with a built-in default, e.g. "a|b" yields [a,
     * b]; an empty value caches an empty list.
     */
    public static List<String> getJniDownloaderBundles() {
        if (jniDownloaderBundles != null) {
            return jniDownloaderBundles;
        }
        try {
            String cmsJniDownloader = CMSService.getInstance().getParamConfig("pars_jni_downloader_bundles", "aisearch2parss|aisearchofflineparss|newsearchparss|hotboardparss|gaokaozhiyuanparss|gaokaochannelpars|registerparss|gaokaocollegepars|zhiyuanformparss|gaokaotoolparss");
            if (!TextUtils.isEmpty(cmsJniDownloader)) {
                jniDownloaderBundles = splitBundles(cmsJniDownloader);
            } else {
                jniDownloaderBundles = new ArrayList<>();
            }
        } catch (Exception ignored) {
        }
        return jniDownloaderBundles;
    }

    /**
     * A missing time (0) is replaced by now and stored, so the first query for an unrecorded
     * resource becomes its download moment and later calls return that same value.
     */
    public static long getDownloadTime(String resourceId, ResourceType resourceType) {
        if (resourceType == ResourceType.UCACHE) {
            long resourceTime = SharedPrefs.getLongIn(AppContextHolder.getContext(), "ucache_download_time", resourceId, 0);
            if (resourceTime == 0) {
                resourceTime = System.currentTimeMillis();
                SharedPrefs.putLongIn(AppContextHolder.getContext(), "ucache_download_time", resourceId, resourceTime);
            }
            return resourceTime;
        } else {
            long resourceTime = SharedPrefs.getLongIn(AppContextHolder.getContext(), "ucache_download_time", buildDownloadKey(resourceId, resourceType), 0);
            if (resourceTime == 0) {
                resourceTime = System.currentTimeMillis();
                SharedPrefs.putLongIn(AppContextHolder.getContext(), "ucache_download_time", buildDownloadKey(resourceId, resourceType), resourceTime);
            }
            return resourceTime;
        }
    }

    /**
     * Read once from CMS with default "30"; the parsed value is cached for the process.
     */
    public static int getVisitRecordMaxDay() {
        if (visitRecordMaxDay == -1) {
            visitRecordMaxDay = Integer.valueOf(CMSService.getInstance().getParamConfig("cms_ucache_visit_record_max_day", "30"));
        }
        return visitRecordMaxDay;
    }

    /**
     * Times are built against the day of the first call and cached, so later calls keep that day's
     * timestamps; each CMS item is rewritten in place to epoch millis before it is copied into a
     * RushHour.
     */
    public static List<RushHour> getRushHours() {
        if (rushHours != null) {
            return rushHours;
        }
        rushHours = new ArrayList<>();
        try {
            CMSData<Rushhour> cmsData = CMSService.getInstance().getDataConfig("cms_ucache_intercept_rushhour", Rushhour.class);
            if (cmsData != null && !CollectionUtils.isEmpty(cmsData.getBizDataList())) {
                List<Rushhour.RushhourItem> rushhourItems = cmsData.getBizDataList().get(0).rushhour;
                // Rounds the GMT+8 local time down to its midnight, then subtracts the GMT+8
                // offset, giving 16:00 UTC of the previous day, which is midnight in GMT+8.
                // Example: an "08:30" item becomes that midnight + 30,600,000 ms.
                TimeZone tz = TimeZone.getTimeZone("GMT+8:00");
                long disparity = tz.getRawOffset();
                long startOfDay = ((System.currentTimeMillis() + disparity) / (3600L * 1000 * 24)) * 3600 * 1000 * 24;
                long currentDayStart = startOfDay - disparity;
                // Returns the empty list already cached in rushHours.
                if (CollectionUtils.isEmpty(rushhourItems)) {
                    return rushHours;
                }
                for (Rushhour.RushhourItem item : rushhourItems) {
                    if (item != null) {
                        // Both bounds use the same day start, so an item such as 22:00 to 02:00
                        // gets an end earlier than its start instead of a next-day end.
                        item.start_time = String.valueOf(parseDurationMillis(item.start_time) + currentDayStart);
                        item.end_time = String.valueOf(parseDurationMillis(item.end_time) + currentDayStart);
                        RushHour hour = new RushHour();
                        hour.setStartTime(item.getStart_time());
                        hour.setEndTime(item.getEnd_time());
                        rushHours.add(hour);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return rushHours;
    }

    /**
     * For example, id "abc" becomes "bundle_" + the type's value + "_abc"; callers skip this
     * prefix for UCACHE ids.
     */
    private static String buildDownloadKey(String resourceId, ResourceType resourceType) {
        return "bundle_" + resourceType.getValue() + "_" + resourceId;
    }

    /**
     * With the new-config pref off, types other than PARS take the UCACHE branch, and an empty
     * cached list triggers refreshBandwidthItems, which refills both lists from CMS.
     */
    public static List<BandwidthItem> getBandwidthItems(ResourceType type) {
        if (!PrefsUtil.getBoolean("cms_bandwidth_cms_bundle_info_new_enable", false)) {
            switch (type) {
                default:
                case UCACHE:
                    if (ucacheItems.size() == 0) {
                        refreshBandwidthItems();
                    }
                    return ucacheItems;

                case PARS:
                    if (parsItems.size() == 0) {
                        refreshBandwidthItems();
                    }
                    return parsItems;
            }

        } else {
            return BandwidthBundleConfig.getTopN(type);
        }
    }

    /**
     * Copies each CMS item's name and bizType into a new BandwidthItem and sorts it by
     * case-insensitive bizType into ucacheItems or parsItems, dropping any other type; returns the
     * raw CMS list, which may be null.
     */
    public static List<BandwidthItem> refreshBandwidthItems() {
        if (cmsBandwidthItems == null) {
            cmsBandwidthItems = BundleTopNConfig.getTopNItems();
        }
        if (cmsBandwidthItems != null && cmsBandwidthItems.size() > 0) {
            List<BandwidthItem> tempList = Collections.synchronizedList(new ArrayList<>(cmsBandwidthItems));
            // Makes clearing and refilling both lists one step with respect to other refresh
            // calls.
            synchronized (BandwidthManager.class) {
                ucacheItems.clear();
                parsItems.clear();
                for (BandwidthItem item : tempList) {
                    BandwidthItem newItem = new BandwidthItem();
                    newItem.setName(item.getName());
                    newItem.setBizType(item.getBizType());
                    if (ResourceType.UCACHE.getValue().equalsIgnoreCase(item.getBizType())) {
                        ucacheItems.add(newItem);
                    } else if (ResourceType.PARS.getValue().equalsIgnoreCase(item.getBizType())) {
                        parsItems.add(newItem);
                    }
                }
            }
        }
        return cmsBandwidthItems;
    }

    /**
     * With the new-config pref off, either type loads both usage maps through loadUcacheUsage;
     * unknown ids, empty maps and other types all give 0 days.
     */
    public static int getUsageDays(String resourceId, ResourceType resourceType) {
        switch (resourceType) {
            case PARS: {
                if (!PrefsUtil.getBoolean("cms_bandwidth_cms_bundle_info_new_enable", false)) {
                    if (parsUsage == null) {
                        loadUcacheUsage();
                    }
                    if (parsUsage == null || parsUsage.size() == 0) {
                        return 0;
                    }
                    BundleUseItem item = parsUsage.get(resourceId);
                    return item == null ? 0 : item.days;
                } else {
                    Map<String, BundleUseItem> items = BandwidthBundleConfig.getBundleActive(resourceType);
                    if (items == null || items.size() == 0) {
                        return 0;
                    }

                    BundleUseItem item = items.get(resourceId);
                    return item == null ? 0 : item.days;
                }
            }
            case UCACHE: {
                if (!PrefsUtil.getBoolean("cms_bandwidth_cms_bundle_info_new_enable", false)) {
                    if (ucacheUsage == null) {
                        loadUcacheUsage();
                    }
                    if (ucacheUsage == null || ucacheUsage.size() == 0) {
                        return 0;
                    }
                    BundleUseItem item = ucacheUsage.get(resourceId);
                    return item == null ? 0 : item.days;
                } else {
                    Map<String, BundleUseItem> items = BandwidthBundleConfig.getBundleActive(resourceType);
                    if (items == null || items.size() == 0) {
                        return 0;
                    }
                    BundleUseItem item = items.get(resourceId);
                    return item == null ? 0 : item.days;
                }
            }
            default:
                return 0;
        }
    }

    /**
     * A CMS list for the type is returned even when it is empty; otherwise the built-in fallback
     * is returned, and unmatched types get otherWhiteList.
     */
    public static List<BandwidthItem> getWhiteList(ResourceType type) {
        if (whiteListByBiz != null) {
            List<BandwidthItem> bandwidthItems = whiteListByBiz.get(type.name().toLowerCase());
            if (bandwidthItems != null) {
                return bandwidthItems;
            }
            switch (type) {
                default:
                case OTHERS:
                    return otherWhiteList;
                case PARS:
                    return parsWhiteList;
                case UCACHE:
                    return ucacheWhiteList;
                case QIGSAW:
                    return qigsawWhiteList;
                case LIB:
                    return libWhiteList;
            }
        }
        // Runs once, for the first caller while whiteListByBiz is null: loads the current CMS data
        // and registers WhiteListChangeListener for later updates.
        if (!whiteListInitialized.getAndSet(true)) {
            Logger2.logFormat("Bandwidth whiteList init");
            loadWhiteList(CMSService.getInstance().getDataConfig("cms_bandwidth_intercept_whitelist", BizWhiteList.class));
            CMSService.getInstance().addDataConfigListener("cms_bandwidth_intercept_whitelist", false, new WhiteListChangeListener());
        }
        List<BandwidthItem> bandwidthItems = null;
        if (whiteListByBiz != null) {
            bandwidthItems = whiteListByBiz.get(type.name().toLowerCase());
        }

        if (bandwidthItems != null) {
            return bandwidthItems;
        }

        switch (type) {
            default:
            case OTHERS:
                return otherWhiteList;
            case PARS:
                return parsWhiteList;
            case UCACHE:
                return ucacheWhiteList;
            case QIGSAW:
                return qigsawWhiteList;
            case LIB:
                return libWhiteList;
        }
    }

    // "HH:mm" 转换为毫秒
    private static long parseDurationMillis(String duration) {
        Assert.assertTrue(!TextUtils.isEmpty(duration));
        String[] members = duration.split(":");
        Assert.assertTrue(members.length == 2);
        // Example: "12:05" gives (43,200 + 300) * 1000 = 43,500,000 ms; the int product stays
        // within range up to 23:59 (86,340,000), and non-numeric parts throw
        // NumberFormatException, which getRushHours catches.
        int hour = Integer.valueOf(members[0]);
        int minute = Integer.valueOf(members[1]);
        return (hour * 3600 + minute * 60) * 1000;

    }

    /**
     * A local pref of "1" forces interception on and any value but "1" or "2" forces it off; "2",
     * the default, defers to the CMS param, read with default "1" and cached while non-empty.
     */
    public static boolean isInterceptEnabled() {
        String localSwitch = SharedPrefs.getString2("bandwidth_intercept_local", BandwidthConstants.Flag.CMS_DEFAULT);
        if (BandwidthConstants.Flag.CMS_DEFAULT.equals(localSwitch)) {
            if (TextUtils.isEmpty(interceptEnableCache)) {
                interceptEnableCache = CMSService.getInstance().getParamConfig(BandwidthConstants.Params.BANDWIDTH_INTERCEPT_KEY, "1");
            }
            localSwitch = interceptEnableCache;
        }
        return BandwidthConstants.Flag.SWITCH_ON.equals(localSwitch);
    }

    /**
     * Registers the web-offline and bundle-store listeners; bundleLoadListener reacts only to
     * downloads.
     */
    public static void registerListeners() {
        NitroWebOffline.getInstance().addListener(webOfflineHandler);
        UCacheBundleManager.getInstance().addStoreListener(bundleLoadListener);
    }

    /**
     * Defaults are set before reading CMS: an empty list and SWITCH_ON. CMS data overrides only
     * its non-empty fields and sets BundleItemFactory running; with no data the built-in bundle
     * list is used and it is set not running.
     */
    private static void loadParsNewUserTopN() {
        try {
            CMSData<ResourceNewUserTopN> cmsData = CMSService.getInstance().getDataConfig("cms_pars_new_user_top_n_config", ResourceNewUserTopN.class);
            if (parsNewUserTopN == null) {
                parsNewUserTopN = new ArrayList<>();
            }
            if (parsNewUserSwitch == null) {
                parsNewUserSwitch = BandwidthConstants.Flag.SWITCH_ON;
            }
            if (cmsData != null && !CollectionUtils.isEmpty(cmsData.getBizDataList())) {
                String newUserTopNBundles = cmsData.getBizDataList().get(0).new_user_top_n_bundles;
                if (!TextUtils.isEmpty(newUserTopNBundles)) {
                    parsNewUserTopN = splitBundles(newUserTopNBundles);
                }
                if (!TextUtils.isEmpty(cmsData.getBizDataList().get(0).new_user_top_n_switch)) {
                    parsNewUserSwitch = cmsData.getBizDataList().get(0).new_user_top_n_switch;
                }
                BundleItemFactory.setRunning(true);
                Logger2.logFormat("Bandwidth pars new user topN cms ready");
            } else {
                String defaultValue = "aisearch2parss|aisearchofflineparss|newsearchparss|hotboardparss|gaokaozhiyuanparss|gaokaochannelpars|registerparss|gaokaocollegepars|zhiyuanformparss|gaokaotoolparss";
                parsNewUserTopN = splitBundles(defaultValue);
                BundleItemFactory.setRunning(false);
                Logger2.logFormat("Bandwidth pars new user topN cms not ready");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Parses the CMS string as JSON, first passing it through EncryptHelper.decrypt when it starts
     * with "A"; each map is filled only while still null, so once built it is never reloaded.
     */
    public static void loadUcacheUsage() {
        try {
            CMSData<UCacheInfos> cmsData = CMSService.getInstance().getDataConfig("cms_ucache_infos", UCacheInfos.class);
            if (cmsData != null && !CollectionUtils.isEmpty(cmsData.getBizDataList())) {
                String data = cmsData.getBizDataList().get(0).data;
                if (!TextUtils.isEmpty(data)) {
                    JSONObject result = JSON.parseObject(data.startsWith("A") ? EncryptHelper.decrypt(data) : data);
                    if (ucacheUsage == null) {
                        ucacheUsage = new HashMap<>();
                        String quarkResourceUse = result.getString("quark_resource_use");
                        if (!TextUtils.isEmpty(quarkResourceUse)) {
                            // Entries are pipe-separated name::days pairs, e.g. "a::3|b::7" maps a
                            // to 3 and b to 7; an entry that does not split into exactly two parts
                            // is skipped, and a non-numeric day count throws, leaving the map
                            // partly filled.
                            String[] bundleItems = quarkResourceUse.split("\\|");
                            String[] items;
                            if (bundleItems != null) {
                                for (int i = 0; i < bundleItems.length; i++) {
                                    items = bundleItems[i].split("::");
                                    if (items != null && items.length == 2) {
                                        BundleUseItem useItem = new BundleUseItem();
                                        useItem.setName(items[0]);
                                        useItem.setDays(Integer.valueOf(items[1]));
                                        ucacheUsage.put(items[0], useItem);
                                    }
                                }
                            }
                        }
                    }
                    // Same format as the UCACHE map, read from its own JSON field.
                    if (parsUsage == null) {
                        parsUsage = new HashMap<>();
                        String quarkResourceUse = result.getString("quark_pars_use");
                        if (!TextUtils.isEmpty(quarkResourceUse)) {
                            String[] bundleItems = quarkResourceUse.split("\\|");
                            String[] items;
                            if (bundleItems != null) {
                                for (int i = 0; i < bundleItems.length; i++) {
                                    items = bundleItems[i].split("::");
                                    if (items != null && items.length == 2) {
                                        BundleUseItem useItem = new BundleUseItem();
                                        useItem.setName(items[0]);
                                        useItem.setDays(Integer.valueOf(items[1]));
                                        parsUsage.put(items[0], useItem);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Mirrors loadParsNewUserTopN with its own CMS key, but falls back to an empty list and calls
     * BundleItemFactory.setPaused instead of setRunning.
     */
    private static void loadUcacheNewUserTopN() {
        try {
            CMSData<ResourceNewUserTopN> cmsData = CMSService.getInstance().getDataConfig("cms_ucache_new_user_top_n_config", ResourceNewUserTopN.class);
            if (ucacheNewUserTopN == null) {
                ucacheNewUserTopN = new ArrayList<>();
            }
            if (ucacheNewUserSwitch == null) {
                ucacheNewUserSwitch = BandwidthConstants.Flag.SWITCH_ON;
            }
            if (cmsData != null && !CollectionUtils.isEmpty(cmsData.getBizDataList())) {
                String newUserTopNBundles = cmsData.getBizDataList().get(0).new_user_top_n_bundles;
                if (!TextUtils.isEmpty(newUserTopNBundles)) {
                    ucacheNewUserTopN = splitBundles(newUserTopNBundles);
                }
                if (!TextUtils.isEmpty(cmsData.getBizDataList().get(0).new_user_top_n_switch)) {
                    ucacheNewUserSwitch = cmsData.getBizDataList().get(0).new_user_top_n_switch;
                }
                BundleItemFactory.setPaused(true);
                Logger2.logFormat("Bandwidth uCache new user topN cms ready");
            } else {
                String defaultValue = "";
                ucacheNewUserTopN = splitBundles(defaultValue);
                BundleItemFactory.setPaused(false);
                Logger2.logFormat("Bandwidth uCache new user topN cms not ready");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The map is cleared only when CMS sends data, so a null or empty update keeps the previous
     * lists; an empty bizWhiteList then leaves the map empty, and getWhiteList serves the
     * fallbacks.
     */
    private static void loadWhiteList(CMSData<BizWhiteList> cmsData) {
        if (whiteListByBiz == null) {
            whiteListByBiz = new HashMap<>();
        }
        try {
            if (cmsData != null && !CollectionUtils.isEmpty(cmsData.getBizDataList())) {
                whiteListByBiz.clear();
                List<BizWhiteList.BizItem> biz = cmsData.getBizDataList().get(0).bizWhiteList;
                if (CollectionUtils.isEmpty(biz)) {
                    return;
                }
                for (BizWhiteList.BizItem item : biz) {
                    ArrayList<BandwidthItem> list = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(item.whiteList)) {
                        // Times are read as "yyyy-MM-dd HH:mm:ss" in GMT+8 and rewritten as
                        // epoch-millis strings in both the CMS item and the copy; an unparsable
                        // time throws ParseException, ending the load with only the earlier types
                        // in the map.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        TimeZone tz = TimeZone.getTimeZone("GMT+8:00");
                        sdf.setTimeZone(tz);
                        for (BizWhiteList.BizItem.WhiteListItem whiteListItem : item.whiteList) {
                            BandwidthItem bandwidthItem = new BandwidthItem();
                            bandwidthItem.setBizType(item.bizType);
                            bandwidthItem.setName(whiteListItem.getName());
                            Date date = sdf.parse(whiteListItem.startTime);
                            if (date != null) {
                                whiteListItem.startTime = String.valueOf(date.getTime());
                                bandwidthItem.setStartTime(String.valueOf(date.getTime()));
                            }
                            date = sdf.parse(whiteListItem.endTime);
                            if (date != null) {
                                whiteListItem.endTime = String.valueOf(date.getTime());
                                bandwidthItem.setEndTime(String.valueOf(date.getTime()));
                            }
                            list.add(bandwidthItem);
                        }
                    }
                    // A type with no entries still gets an empty list, which hides that type's
                    // fallback in getWhiteList.
                    whiteListByBiz.put(item.bizType, list);
                }
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Hands a ResourceRecordTask for the bundle and type to ThreadManager.g; onAppStart calls this
     * for PARS bundles.
     */
    public static void scheduleDownload(String bundleName, ResourceType resourceType) {
        ThreadManager.g(new ResourceRecordTask(bundleName, resourceType));
    }

    /**
     * Wraps the request in WebRequestInfo and returns NitroWebOffline's response, or null when it
     * does not intercept.
     */
    public static WebResourceResponse interceptRequest(WebResourceRequest request) {
        WebResourceResponse response = (WebResourceResponse) NitroWebOffline.getInstance().interceptRequest(WebRequestInfo.of(request));
        if (response == null) {
            return null;
        }
        return response;
    }

    /**
     * Empty or null input gives an empty mutable list; otherwise each token from
     * StringUtils2.split on "|" is added in order.
     */
    private static List<String> splitBundles(String data) {
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(data)) {
            return result;
        }

        String[] strs = StringUtils2.split(data, "|");
        for (String str : strs) {
            result.add(str);
        }
        return result;
    }
}
