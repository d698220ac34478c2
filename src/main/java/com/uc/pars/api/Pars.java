/*
 * Static entry point of the module: each static method forwards to the ParsImpl singleton, either
 * directly or through another overload that fills in defaults such as an empty string, a null
 * callback or index -1. The class also holds string info keys, the bundle format values, download
 * error codes, initialization event numbers, and the callback and data interfaces that callers and
 * ParsImpl exchange. Callbacks are passed through unchanged, except in setConfig, which answers
 * its callback itself.
 */
package com.uc.pars.api;

import android.content.Context;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.uc.pars.DownloadListener;
import com.uc.pars.ParsImpl;
import com.uc.pars.bundle.PackageInfo;
import com.uc.pars.upgrade.adapter.DefaultParsEnvDelegate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Pars {

    /**
     * Info key strings. The ParsInfo.getInfo documentation refers to Pars for the names it
     * accepts.
     */
    public static final String SERVER_BUNDLES_INFO = "server_bundles_info";
    public static final String CACHE_INDEX_SIZE = "cache_index";
    public static final String PACKAGE_INFO_FILE_EXIST = "pkinfo";
    public static final String BUNDLE_INDEX_SIZE = "bn_index";
    public static final String BUNDLE_NAME_IN_BUNDLE_INDEX_LIST = "bn_name_in_bundle_index";
    public static final String BUNDLE_DOWNLOADING_NUM = "dling";
    public static final String EX_BUNDLE_DOWNLOADING_NUM = "exdling";
    public static final String TOTAL_CACHE_SIZE = "total_cache_size";
    public static final String BUNDLE_DOWNLOAD_START = "bn_dl_st";
    public static final String BUNDLE_DOWNLOAD_END = "bn_dl_et";
    public static final String BUNDLE_DOWNLOAD_PROGRESS = "bn_dl_pro";
    public static final String BUNDLE_DOWNLOAD_SIZE = "bn_dl_sz";
    public static final String URL_IN_BUNDLE_INDEX = "url_in_bundle_index";
    public static final String IS_RESOURCE_DELETED = "is_resource_deleted";
    public static final String RESOURCE_SERVICE_OK = "resource_service_ok";

    /**
     * 默认的bundle类型
     */
    public static final String DEFAULT_BUNDLE_TYPE = "selberen";
    // bundle格式。
    public static final int BUNDLE_FORMAT_PARS = 0;
    /**
     * HardCodeData chooses BUNDLE_FORMAT_PARS only when its type equals the same literal as
     * DEFAULT_BUNDLE_TYPE and chooses this value otherwise, so the literal and the constant must
     * stay equal.
     */
    public static final int BUNDLE_FORMAT_ZIP = 1;

    /// 下载错误码。
    // 没有包信息。
    public static int kDlErrorNoBundleInfo  = -1;
    // NetInstance不存在。
    public static int kDlErrorNoNetInstance = -2;
    // URL为空。
    public static int kDlErrorEmptyUrl      = -3;
    // 延迟初始化升级包列表
    public static int kDelayInitUpgradeList = 1;

    /**
     * Installed through setBundleProritySorter. Because sort returns nothing, an implementation
     * has to reorder the given list in place.
     */
    public interface Sorter<T> {
        /**
         * 系统调用该函数对待下载的bundle排序。
         *
         * @param list
         */
        void sort(List<T> list);
    }

    /**
     * Value type handed to the callback of prefetchResource, pairing a task id with a result code.
     */
    public static class PrefetchResult {
        public int mTaskId;
        public int mResult;

        public PrefetchResult(int task, int res) {
            mTaskId = task;
            mResult = res;
        }
    }

    /**
     * A concrete class with an empty onResourceMiss, so a subclass only needs to override what it
     * uses.
     */
    public static class ResourceObserver {
        public void onResourceMiss(String bundleName, String path, boolean isAsync) {}
    }

    public static final int kEventUnInitialized  = 0;
    public static final int kEventLoadSo         = 0;
    public static final int kEventLoadSoFinish   = 1;
    public static final int kEventUpdateBundleInfo = 2;
    public static final int kEventLoadIndex      = 3;
    public static final int kEventLoadIndexFinish = 8;
    public static final int kEventLoadCacheIndex  = 4;
    public static final int kEventLoadCacheIndexFinish = 5;
    public static final int kEventLoadBundleIndex  = 6;
    public static final int kEventLoadBundleIndexFinish  = 7;
    public static final int kEventLoadBundleInfo = 9;
    public static final int kEventLoadBundleInfoFinish = 10;
    public static final int kEventInitFinish   = 11;
    public static final int kEventUNetDone    = 12;

    /**
     * 单个服务包的接口
     */
    public interface IPackageInfo {

        void setName(String name);

        String getName();

        void setVersion(String version);

        String getVersion();

        /**
         * 业务类型
         *
         * @param type
         */
        void setBundleType(String type);

        String getBundleType();

        void setResType(int type);

        int getResType();

        void setExtraInfo(Map<String, String> extraInfo);

        Map<String, String> getExtraInfo();

        String getManifestUrl();

        void setManifestUrl(String manifestUrl);

        String getPath();

        void setPath(String path);

        int getSize();

        void setSize(int size);

        void setMatchUrl(List<String> urls);

        List<String> getMatchUrl();

        /**
         * 获取下载地址
         */
        String getBundleUrl();

        void setBundleUrl(String url);

        String getMd5();

        int getDownloadState();

        void setDownloadState(int downloadState);

        /**
         * 设置Manifest的下载状态
         */
        void setDownloadManifestState(int downloadState);

        int getDownloadManifestState();

        /**
         * 获取下载的manifest内容
         */
        String getManifestContent();

        void setManifestContent(String manifestContent);
    }

    /**
     * 包加载的结果
     */
    public interface IParseResult {
        /**
         * 对应的包信息
         *
         * @see PackageInfo
         */
        IPackageInfo getInfo();

        /**
         * LocalBundleLoadCallback treats 0 as a successful load and reads getInfo as a PackageInfo
         * only in that case.
         */
        int getResultCode();
    }

    /**
     * 升级检测的结果
     *
     * @see Pars#checkUpgrade
     */
    public interface IUpgradeResult {

        // 此次检查是否被禁用
        boolean isDisabled();

        boolean isCutpeak();

        int getUpgradeResult();

        List<IPackageInfo> getPackageInfo();

        Map<String, String> getExtraInfo();
    }

    /**
     * 进行升级的节流操作，用户自定义实现。
     */
    public interface IUpgradeThrottle {
        boolean shouldDisableUpdate();
    }

    /**
     * The setters that follow install collaborators on the ParsImpl singleton; only the env
     * delegate is marked Nullable.
     */
    public static void setEnvDelegate(@Nullable DefaultParsEnvDelegate envDelegate) {
        ParsImpl.getInstance().setEnvDelegate(envDelegate);
    }

    public static void setDownloadProvider(IDownloadProvider downloadProvider) {
        ParsImpl.getInstance().setDownloadProvider(downloadProvider);
    }

    public static void setUpgradeThrottle(IUpgradeThrottle iUpgradeThrottle) {
        ParsImpl.getInstance().setUpgradeThrottle(iUpgradeThrottle);
    }

    public static void switchDevEnv(boolean oldMode) {
        ParsImpl.getInstance().switchDevEnv(oldMode);
    }

    /**
     * 初始化服务
     *
     * @param app
     * @param configStr
     * @param listStr
     * @param callback
     */
    public static void initService(final Context app, int initTypes,
                                   Map<String, String> configStr, ValueCallback<Long> listStr,
                                   ValueCallback<Long> callback) {
        ParsImpl.getInstance().initService(app, initTypes, configStr, listStr, callback);
    }

    /**
     * Shortest form: initTypes 0, with null config, list callback and completion callback.
     */
    public static void initService(Context app) {
        initService(app, 0, null, null, null);
    }

    /**
     * Sets only the list callback; the rest stay at the same defaults as the one-argument form.
     */
    @VisibleForTesting
    public static void initService(Context app, ValueCallback<Long> listStr) {
        initService(app, 0, null, listStr, null);
    }

    /**
     * @param path      要获取的资源
     */
    public static Resource getResource(String path, boolean usesCache, String pkg, String matchinfo) {
        return ParsImpl.getInstance().getResource(path, usesCache, pkg, matchinfo);
    }

    public static Resource getResource(String path, boolean usesCache, String pkg) {
        // Uses an empty match-info string.
        return getResource(path, usesCache, pkg, "");
    }

    public static Resource getResource(String path, boolean usesCache, Map<String, String> matchinfo) {
        // Passes an empty package name, and the string that ParsImpl.getMainUrl builds from the
        // map becomes the matchinfo argument.
        return getResource(path, usesCache, "", ParsImpl.getInstance().getMainUrl(matchinfo));
    }

    public static Resource getResource(String path, String pkg) {
        // This overload and the next go to separate ParsImpl overloads instead of the
        // four-argument path, so ParsImpl alone decides their defaults.
        return ParsImpl.getInstance().getResource(path, pkg);
    }

    public static Resource getResource(String path) {
        return ParsImpl.getInstance().getResource(path);
    }

    public static void getResourceAsync(String path, String pkg, ValueCallback<Resource> matchinfo) {
        // The parameter named matchinfo is the callback that receives the Resource, because the
        // lookup returns nothing directly.
        ParsImpl.getInstance().getResourceAsync(path, pkg, matchinfo);
    }

    /**
     * 获取系统当前保留的pkg信息列表
     */
    public static Map<String, PackageInfo> getAllLoadedBundleInfos() {
        return ParsImpl.getInstance().getAllLoadedBundleInfos();
    }

    /**
     * 指定bundle的版本升级。
     *
     * @param packageInfo
     * @param c
     */
    public static void fetchOnlineBundle(PackageInfo packageInfo, ValueCallback<Object> c) {
        // Goes to ParsImpl.updateBundleInfo, not to the fetchOnlineBundle that takes a bundle name
        // further down.
        ParsImpl.getInstance().updateBundleInfo(packageInfo, c);
    }

    public static void checkUpgrade(List<String> bns) {
        // Chains to the three-argument form with a null callback, which in turn sets
        // includeUpgradeBundleNs to true.
        checkUpgrade(bns, null);
    }

    /**
     * 检测离线包是否有可用更新。
     */
    public static void checkUpgrade(List<String> bns, ValueCallback<IUpgradeResult> callback) {
        checkUpgrade(bns, true, callback);
    }

    /**
     * 检测离线包是否有可用更新。
     */
    public static void checkUpgrade(List<String> bns, boolean includeUpgradeBundleNs, ValueCallback<IUpgradeResult> callback) {
        ParsImpl.getInstance().checkUpgrade(bns, includeUpgradeBundleNs, callback);
    }

    /**
     * 检测离线包是否有可用更新。
     */
    public static void checkUpgrade(Map<String, String> extraInfo, List<String> bns, ValueCallback<IUpgradeResult> callback) {
        // This variant always passes false for includeUpgradeBundleNs and puts extraInfo first.
        ParsImpl.getInstance().checkUpgrade(extraInfo, bns, false, callback);
    }

    /**
     * 加载指定名称的包。
     *
     * @param name
     * @param callback
     */
    public static void loadPackageByName(String name, ParsPackageCallback callback) {
        // Index -1 is the default; the overload below lets the caller pick an index.
        ParsImpl.getInstance().loadPackageByName(name, -1, callback);
    }

    public static void loadPackageByName(String name, int index, ParsPackageCallback callback) {
        ParsImpl.getInstance().loadPackageByName(name, index, callback);
    }

    /**
     * 获取URL对应的manifest信息
     *
     * @param url
     */
    public static void getManifestByUrl(String url, ParsManifestCallback callback) {
        // Forwards to manifestForMainDocURL, which treats the URL as the main document URL.
        ParsImpl.getInstance().manifestForMainDocURL(url, callback);
    }

    /**
     * 获取指定包的manifest。
     *
     * @param name
     * @param callback
     */
    public static void manifestForPackage(String name, ParsManifestCallback callback) {
        ParsImpl.getInstance().manifestForPackage(name, callback);
    }

    @Deprecated
    public static void downloadBundle(String bundleName, ParsPackageCallback callback) {
        ParsImpl.getInstance().downloadBundle(bundleName, callback);
    }

    /**
     * PackageListener extends ParsPackageCallback, so a PackageListener argument binds to this
     * more specific overload and not to the one above.
     */
    @Deprecated
    public static void downloadBundle(String bundleName, PackageListener callback) {
        ParsImpl.getInstance().downloadBundle(bundleName,callback);
    }

    /**
     * forceReplace is handed to ParsImpl unchanged; the IPackageInfo overloads are the ones not
     * marked Deprecated.
     */
    public static void downloadBundle(IPackageInfo downloadItem, boolean forceReplace, ParsPackageCallback callback) {
        ParsImpl.getInstance().downloadBundle(downloadItem,forceReplace,callback);
    }

    public static void downloadBundle(IPackageInfo downloadItem, boolean forceReplace, PackageListener callback) {
        ParsImpl.getInstance().downloadBundle(downloadItem,forceReplace,callback);
    }

    public static String getBundlePath(String bundleName) {
        return ParsImpl.getInstance().getBundlePath(bundleName);
    }


    public static boolean deleteResource(String filePath) {// 删除某个 Resource。
        // Uses a null completion callback.
        return ParsImpl.getInstance().deleteResource(filePath,null);
    }

    public static boolean deleteResource(String filePath, ValueCallback<Long> callback) {// 删除某个 Resource。
        return ParsImpl.getInstance().deleteResource(filePath,callback);
    }

    public static boolean deleteBundleByVersions(String pkg, String[] vers, String[] platform) {
        // Defaults are contMatch false and a null callback.
        return ParsImpl.getInstance().deleteBundleByVersions(pkg,vers,platform,null,false);
    }

    public static boolean deleteBundleByVersions(String pkg, String[] vers, String[] platform, boolean contMatch) {
        return ParsImpl.getInstance().deleteBundleByVersions(pkg,vers,platform,null,contMatch);
    }

    /**
     * 按版本删除指定bundle。
     */
    public static boolean deleteBundleByVersions(String bundleName, String[] versions, String[] platform, boolean contMatch, ValueCallback<Long> listStr) {
        // ParsImpl expects the callback before contMatch, so the last two arguments switch places
        // here.
        return ParsImpl.getInstance().deleteBundleByVersions(bundleName,versions,platform,listStr,contMatch);
    }

    public static boolean deleteBundleInfoList(String bundleName) {
        return ParsImpl.getInstance().deleteBundleInfoList(bundleName);
    }

    /**
     * ParsObserver implements IParsObserver, so a ParsObserver argument binds to this overload
     * rather than the IParsObserver one below.
     */
    public static void addObserver(ParsObserver pkg) {
        ParsImpl.getInstance().addObserver(pkg);
    }

    public static void removeObserver(ParsObserver pkg) {
        ParsImpl.getInstance().removeObserver(pkg);
    }

    public static void addObserver(IParsObserver pkg) {
        ParsImpl.getInstance().addObserver(pkg);
    }

    public static void removeObserver(IParsObserver pkg) {
        ParsImpl.getInstance().removeObserver(pkg);
    }

    /**
     * 初始化网络托管服务
     */
    public static void initNetworkHostingService(long startTime) {
        // The value is passed on unchanged as a long.
        ParsImpl.getInstance().initNetworkHostingService(startTime);
    }

    public static String getResourceDownloadDir() {
        return ParsImpl.getInstance().getResourceDownloadDir();
    }

    /**
     * 查询按 URL 匹配规则，是否已经存在对应的资源文件
     *
     * @param url 输入 URL
     */
    public static boolean hasResource(String url) {
        return ParsImpl.getInstance().hasResource(url);
    }

    public static int prefetchResource(String url, String combination, Map<String, String> extraInfo, ValueCallback<Pars.PrefetchResult> callback, String contentType, String referer, int priority) {
        // The order is rearranged for ParsImpl: url, combination, contentType, extraInfo, referer,
        // callback, priority. The int that ParsImpl returns is passed back unchanged.
        return ParsImpl.getInstance().prefetchResource(url,combination,contentType,extraInfo,referer,callback,priority);
    }

    public static int prefetchResource(String url, String combination, Map<String, String> extraInfo, ValueCallback<Pars.PrefetchResult> callback) {
        // Defaults are a null contentType and referer and priority 0.
        return ParsImpl.getInstance().prefetchResource(url,combination,null,extraInfo,null,callback,0);
    }

    /**
     * 将bundle加载到内存中。
     */
    public static void loadBundleToMemory(@NonNull String url, int priority, ValueCallback<Long> cb) {
        ParsImpl.getInstance().loadBundleToMemory(url,priority,cb);
    }

    public static void cancelDownLoadTask(String[] pkgs) {
        // Cancels by package name; the next method cancels by URL.
        ParsImpl.getInstance().cancelDownLoadTask(pkgs);
    }

    public static void cancelDownloadTaskWithUrlList(String[] urls) {
        ParsImpl.getInstance().cancelDownloadTaskWithUrlList(urls);
    }

    public static void cancelAllDownloadTask() {
        ParsImpl.getInstance().cancelAllDownloadTask();
    }

    public static void onPause() {
        ParsImpl.getInstance().onPause();
    }

    public static void onResume() {
        ParsImpl.getInstance().onResume();
    }

    public static void clearCache(ValueCallback<Long> appVersion) {
        // The parameter named appVersion is the completion callback.
        ParsImpl.getInstance().clearCache(appVersion);
    }

    public static void clearCache() {
        // Uses a null callback.
        clearCache(null);
    }

    public static void addPreconnection(String url) {
        ParsImpl.getInstance().addPreconnection(url);
    }

    /**
     * 查询 Pars 信息表
     */
    public static ParsInfo getParsInfos() {
        return ParsImpl.getInstance().getParsInfos();
    }

    public static void setHardCodeData(HardCodeData data) {
        ParsImpl.getInstance().setHardCodeData(data);
    }

    /**
     * 加载本地bundle
     */
    public static void loadLocalBundle(String bundleName, String version,
                                       ValueCallback<Object> callback) {
        // Uses an empty bundle type.
        ParsImpl.getInstance().loadLocalBundle(bundleName, version, "", callback);
    }

    public static void loadLocalBundle(String bundleName, String version, String bundleType,
                                       ValueCallback<Object> callback) {
        ParsImpl.getInstance().loadLocalBundle(bundleName, version, bundleType, callback);
    }

    public static void loadLocalBundle(String fileName) {
        // Uses a null callback.
        loadLocalBundle(fileName, null);
    }

    public static void loadLocalBundle(String fileName, ValueCallback<Object> callback) {
        // The file name goes in as the bundle name, with empty version and bundle type.
        ParsImpl.getInstance().loadLocalBundle(fileName, "", "", callback);
    }

    /**
     * 联网更新离线包
     */
    public static void fetchOnlineBundle(String bundleName, String version, String bundleType,
                                         ValueCallback<Object> callback) {
        ParsImpl.getInstance().fetchOnlineBundle(bundleName, version, bundleType, callback);
    }

    /**
     * 联网更新离线包
     */
    public static void fetchOnlineBundle(String bundleName) {
        // Defaults are empty version and bundle type and a null callback.
        fetchOnlineBundle(bundleName, "", "", null);
    }

    public static List<String> getBundleUrlList(String main) {
        return ParsImpl.getInstance().getBundleUrlList(main);
    }

    public static void setBundleProritySorter(Sorter cb){
        // Takes a raw Sorter, so the element type of the list being sorted is not checked at
        // compile time.
        ParsImpl.getInstance().setBundleProritySorter(cb);
    }

    public static void fetchManifest(String url, String type, String hardCodeName, List<String> combs) {
        ParsImpl.getInstance().fetchManifest(url, type, hardCodeName, combs);
    }

    public static String commitPrefetchStats(String type) {
        return ParsImpl.getInstance().commitPrefetchStats(type);
    }

    /**
     * 执行一条配置指令。
     *
     * @param cmd
     * @param result
     */
    @VisibleForTesting
    public static void executeConfigCmd(String cmd, ValueCallback<Long> result) {
        // Marked VisibleForTesting; the command result arrives through the callback.
        ParsImpl.getInstance().executeConfigCmd(cmd, result);
    }

    /**
     * 按bundle名获取manifest资源。
     */
    public static Resource getManifestByBn(String path) {
        // The javadoc says the argument named path is looked up as a bundle name.
        return ParsImpl.getInstance().getManifestByBn(path);
    }

    /**
     * 设置自定义key、value配置
     */
    public static void setConfig(String key, String value, ValueCallback<Long> callback) {
        ParsImpl.getInstance().setConfig(key, value);
        // The callback always gets 0L as soon as ParsImpl.setConfig returns, because no result
        // from that call is read here.
        if (callback != null) {
            callback.onReceiveValue(0L);
        }
    }

    public static void setConfig(String key, String value) {
        ParsImpl.getInstance().setConfig(key, value);
    }

    /**
     * 获取所有可用于设置setting信息的key列表
     */
    public static List<String> getConfigKeyList() {
        return ParsImpl.getInstance().getConfigKeyList();
    }

    /**
     * Read-only view returned by getParsInfos. getInitStages gives per-stage initialization info
     * as a string map.
     */
    public interface ParsInfo {
        /**
         * @param infoName
         * @see Pars
         */
        String getInfo(String infoName);

        String getInfo(String infoName, String param);

        /**
         * 获取初始化各阶段的信息。
         */
        Map<String, String> getInitStages();
    }

    /**
     * Joins ParsPackageCallback and DownloadListener so that one object can take both the package
     * result and the download events.
     */
    public interface PackageListener extends ParsPackageCallback, DownloadListener{
    }

    /**
     * 获取包信息的回调。
     */
    public interface ParsPackageCallback {
        /**
         * Passed as mFrom to onGetBundleInfo to tell the caller where the package info came from.
         */
        enum CacheType {
            Local,
            Remote,
            NONE,
        }

        /**
         * @param packageInfo
         * @param mFrom
         */
        void onGetBundleInfo(PackageInfo packageInfo, CacheType mFrom);
    }

    public interface ParsManifestCallback {
        void onGetManifest(String conent);
    }

    /**
     * Pairs a bundle name with optional string attributes.
     */
    public static class SortItem {
        public String bn;
        public Map<String,String> info;
        public SortItem(@NonNull String s) {
            bn = s;
        }
        public String Get(String key) {
           // Returns null when no Put has been made yet, as well as when the key is missing.
           return info == null ? null : info.get(key);
        }
        public void Put(String k,String v) {
            if (info == null) {
                // The map is created on the first Put, so items that never get attributes carry no
                // map.
                info = new HashMap<>();
            }
            info.put(k,v);
        }

        @NonNull
        @Override
        public String toString() {
            // Prints info=null for an item that never had a Put.
            return "{bn='" + bn + '\'' + ", info=" + info + '}';
        }
    }
}
