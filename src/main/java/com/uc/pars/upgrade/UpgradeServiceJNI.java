/*
 * Java side of a native upgrade service: native entry points, config reads and writes multiplexed
 * through integer ConfigId selectors, and methods marked CalledByNative that route native events
 * to Java callbacks and observers. Static volatile fields hold embedder hooks (download provider,
 * environment delegate, throttle, sorter) that the native-called methods read. The setters for the
 * provider and the delegate also report their presence to native through setIntConfig.
 * Download-provider events are wrapped as tasks and posted to UpgradeService with zero delay.
 * Bundle sorting reads size and manifest level from loaded package infos and rewrites the
 * native-supplied list in place.
 */
package com.uc.pars.upgrade;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.pars.ParsImpl;
import com.uc.pars.api.CalledByNative;
import com.uc.pars.api.HardCodeData;
import com.uc.pars.api.IDownloadProvider;
import com.uc.pars.api.IParsDownloadListener;
import com.uc.pars.api.IParsObserver;
import com.uc.pars.api.Pars;
import com.uc.pars.api.ParsDownloadItem;
import com.uc.pars.bundle.PackageInfo;
import com.uc.pars.upgrade.adapter.DefaultParsEnvDelegate;
import com.uc.pars.util.ParsLogUtils;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tasks.DlProviderBeginCallback;
import app.upgrade.tasks.DlProviderErrorCallback;
import app.upgrade.tasks.DlProviderFinishCallback;
import tasks.DlProviderParserFinishCallback;
import app.upgrade.tasks.DlProviderProgressCallback;

import org.json.JSONObject;

public class UpgradeServiceJNI {

    /**
     * Selector ids passed as configId to the native get/set config methods, so one native entry
     * point per value type serves many settings; some ids, such as CLEAR, SAVE_BN_INFO and
     * DEL_BN_INFO_LIST, start actions through getIntConfig instead of reading a value.
     */
    public interface ConfigId {
        int CHECK_UPDATE_INTERVAL = 0;
        int DOWNLOADING_NUMBER = 1;
        int EXT_DOWNLOADING_NUMBER = 2;
        int UPDATE_AFTER_FOLLBACK = 3;
        int DOWNLOAD_EMPTY_PACKAGE = 4;
        int MARK_AS_NEW_COMPONENT = 5;
        int DISABLE_HD_BN_LIST = 6;
        int SPEC_BOOL_KEY = 7;
        int BUNDLE_INFO_PATH = 8;
        int BUNDLE_TYPE = 9;
        int BASE_CACHE_DIR = 10;
        int ADD_URL_2_BN_MAP = 11;
        int REMOVE_URL_2_BN_MAP = 12;
        int CLEAR = 13;
        int DEL_BN_INFO_LIST = 14;
        int SAVE_BN_INFO = 15;
        int MANIFEST_CONTENT = 16;
        int MANIFEST_CONTENT_WITH_URL = 17;
        int ALL_LOADED_BN_INFOS = 18;
        int URL_2_BN_NAME_MAP = 19;
        int EMBEDER_FEAT_DL_PROVIDER = 20;
        int EMBEDER_FEAT_ENV_DELEGATE = 21;
    }

    /**
     * Embedder hooks read by the CalledByNative methods; volatile so a value set on one thread is
     * seen by threads that later call in from native.
     */
    public static volatile IDownloadProvider downloadProvider = null;
    public static volatile EnvDelegateWrapper envDelegate = null;
    public static volatile Pars.IUpgradeThrottle upgradeThrottle = null;
    public static volatile Pars.Sorter bundleSorter = null;

    public UpgradeServiceJNI() {

    }

    /**
     * Delivers the wrapped result only when callback is a ValueCallback; any other object,
     * including null, drops the result silently.
     */
    @CalledByNative
    public static void onUpgradeBundlesResult(Object callback,
                                               List<Pars.IPackageInfo> updatedBundles,
                                               Map<String, String> extDownloadInfoMap,
                                               boolean hasNewManifest,
                                               boolean hasDisableManifest) {
        if (callback instanceof ValueCallback) {
            UpgradeService.UpgradeResult upgradeResult = new UpgradeService.UpgradeResult(updatedBundles, extDownloadInfoMap
                    , hasNewManifest, hasDisableManifest);
            ((ValueCallback) callback).onReceiveValue(upgradeResult);
        }
    }

    @CalledByNative
    public static void onGetManifest(Object callback, String manifestContent) {
        if (callback instanceof Pars.ParsManifestCallback) {
            ((Pars.ParsManifestCallback) callback).onGetManifest(manifestContent);
        }
    }

    /**
     * Maps the native int: 0 becomes Local, 1 becomes Remote, and any other value stays NONE.
     */
    @CalledByNative
    public static void onGetBundleInfo(Object callback, PackageInfo bundleInfo, int cacheType) {
        if (callback instanceof Pars.ParsPackageCallback) {
            Pars.ParsPackageCallback.CacheType type = Pars.ParsPackageCallback.CacheType.NONE;
            if (0 == cacheType) {
                type = Pars.ParsPackageCallback.CacheType.Local;
            } else if (1 == cacheType) {
                type = Pars.ParsPackageCallback.CacheType.Remote;
            }
            ((Pars.ParsPackageCallback) callback).onGetBundleInfo(bundleInfo, type);
        }
    }

    public static native void onDlProviderCallback(int porviderId, long listenerId, int progress, String mes);

    public static native void init();

    public static native void addPackageInfo(String bn, String ver, String bundleType, String manifesturl, String content, String[] urlMatchers, boolean preDownload);

    public static native void setHardcodeData(String path, String name, String version, String bundleType
            , String manifest, String manifestUrl, String urlMatcher, ValueCallback<PackageInfo> bundleInfo);

    /**
     * ondListen is false when adding an observer and true when removing one, as addObserver and
     * removeObserver pass it.
     */
    public static native void setupUpgradeObserver(IParsObserver observer, boolean ondListen);

    public static native void setStringConfig(int configId, String key, String v);

    public static native int getIntConfig(int configId, String v);

    public static native void setIntConfig(int configId, int key, String v);

    public static native String getStringConfig(int configId, String v);

    public static native void downloadResource(PackageInfo packageInfo, int resourceType,
                                                Pars.ParsManifestCallback manifestCallback,
                                                Pars.ParsPackageCallback packageCallback, boolean userInitiative);

    public static native Map<Object, Object> getMapConfig(int configId);

    public static native void loadPackageByName(String name, int loadType, ValueCallback<PackageInfo> callback);

    public static native void upgradeBundles(String[] bundles, Map<String,
            String> props, boolean useMainUrl, ValueCallback<Pars.IUpgradeResult> result);

    /**
     * Converts the list to an array for the native overload; a null list is passed through as a
     * null array.
     */
    public static void upgradeBundles(List<String> bina, Map<String, String> props, boolean useMainUrl, ValueCallback<Pars.IUpgradeResult> result) {
        String[] arr = null;
        if (null != bina) {
            arr = new String[bina.size()];
            bina.toArray(arr);
        }
        upgradeBundles(arr, props, useMainUrl, result);
    }

    public static void setBundleSorter(Pars.Sorter sorter) {
        UpgradeServiceJNI.bundleSorter = sorter;
    }

    public static void setUpgradeThrottle(Pars.IUpgradeThrottle throttle) {
        upgradeThrottle = throttle;
    }

    public static void addObserver(IParsObserver observer) {
        setupUpgradeObserver(observer, false);
    }

    public static void removeObserver(IParsObserver observer) {
        setupUpgradeObserver(observer, true);
    }

    /**
     * Copies the match URLs into an array for the native call, so getMatchUrl must not return
     * null.
     */
    public static void addPackageInfo(PackageInfo packageInfo, boolean preDownload) {
        Collection<String> sp = packageInfo.getMatchUrl();

        String[] spa = sp.toArray(new String[0]);

        addPackageInfo(packageInfo.getName(), packageInfo.getVersion(),
                packageInfo.getBundleType(), packageInfo.getManifestUrl(),
                packageInfo.getManifestContent(),
                spa, preDownload);
    }

    /**
     * ManifestPath goes into the manifest slot and MatchUrls into the urlMatcher slot of the
     * native call.
     */
    public static void setHardcodeData(final HardCodeData hardCodeData, ValueCallback<PackageInfo> callback) {
        setHardcodeData(hardCodeData.BundlePath, hardCodeData.Name, hardCodeData.Version, hardCodeData.BundleType
                , hardCodeData.ManifestPath, hardCodeData.ManifestUrl, hardCodeData.MatchUrls, callback);
    }

    /**
     * Resource type 1 is the bundle type, the only type downloadByProvider accepts; no manifest
     * callback is given.
     */
    public static void downloadBundleResource(PackageInfo pInfo, Pars.ParsPackageCallback packageCallback, boolean userInitiative) {
        UpgradeServiceJNI.downloadResource(pInfo, 1, null, packageCallback, userInitiative);
    }

    /**
     * Reads the manifest synchronously from native and calls the callback on the caller's thread;
     * a null callback skips the native read entirely.
     */
    public static void getManifestContentWithMainUrl(String url, Pars.ParsManifestCallback manifestCallback) {
        if (null == manifestCallback) {
            return;
        }
        String manifestContent = UpgradeServiceJNI.getStringConfig(ConfigId.MANIFEST_CONTENT_WITH_URL, url);
        manifestCallback.onGetManifest(manifestContent);
    }

    public static void getManifestContent(String url, Pars.ParsManifestCallback manifestCallback) {
        if (null == manifestCallback) {
            return;
        }
        String manifestContent = UpgradeServiceJNI.getStringConfig(ConfigId.MANIFEST_CONTENT, url);
        manifestCallback.onGetManifest(manifestContent);
    }

    /**
     * Copies the untyped native map into a typed map; any failure, such as a null map or an entry
     * of the wrong type, is swallowed and returns whatever was copied so far, possibly nothing.
     */
    public static Map<String, PackageInfo> getAllLoadedBundleInfos() {
        Map<String, PackageInfo> ret = new HashMap<>();
        try {
            Map<Object, Object> map = getMapConfig(ConfigId.ALL_LOADED_BN_INFOS);
            for (Map.Entry<Object, Object> pair : map.entrySet()) {
                ret.put((String) pair.getKey(), (PackageInfo) pair.getValue());
            }
        } catch (Throwable throwable) {
        }
        return ret;
    }

    public static String getParsBaseDir() {
        return getStringConfig(ConfigId.BASE_CACHE_DIR, null);
    }

    public static void addUrlRewriteToNative(String host, String ip) {
    }

    /**
     * The interval string travels in the key argument, with a null value.
     */
    public static void setCheckUpdateInterval(String interval) {
        setStringConfig(ConfigId.CHECK_UPDATE_INTERVAL, interval, null);
    }

    public static int getCheckUpdateIntervalConfig() {
        return getIntConfig(ConfigId.CHECK_UPDATE_INTERVAL, null);
    }

    public static int getDownloadingNumber() {
        return getIntConfig(ConfigId.DOWNLOADING_NUMBER, null);
    }

    public static int getExtDownloadingNumber() {
        return getIntConfig(ConfigId.EXT_DOWNLOADING_NUMBER, null);
    }

    /**
     * Booleans go to native as the int key, 1 for true and 0 for false.
     */
    public static void setEnableUpdateAfterRollback(boolean isEnable) {
        setIntConfig(ConfigId.UPDATE_AFTER_FOLLBACK, isEnable ? 1 : 0, null);
    }

    public static void setEnableDownloadEmptyPackage(boolean isEnable) {
        setIntConfig(ConfigId.DOWNLOAD_EMPTY_PACKAGE, isEnable ? 1 : 0, null);
    }

    public static void markAsNewComponent(String bundleName) {
        setStringConfig(ConfigId.MARK_AS_NEW_COMPONENT, bundleName, null);
    }

    public static void setDisableHdBnList(String dlHdBnList) {
        setStringConfig(ConfigId.DISABLE_HD_BN_LIST, dlHdBnList, null);
    }

    /**
     * True only when native returns exactly 1 for this key.
     */
    public static boolean getBoolValue(String key) {
        return 1 == getIntConfig(ConfigId.SPEC_BOOL_KEY, key);

    }

    public static void setBoolValue(String key, boolean value) {
        setIntConfig(ConfigId.SPEC_BOOL_KEY, value ? 1 : 0, key);
    }

    public static String getBundleInfoPath() {
        return getStringConfig(ConfigId.BUNDLE_INFO_PATH, null);
    }

    public static String getBundleType(String ver) {
        return getStringConfig(ConfigId.BUNDLE_TYPE, ver);
    }

    /**
     * Stores the provider, then sends native 1 or 0 for whether a provider is set.
     */
    public static void setDownloadProvider(IDownloadProvider provider) {
        downloadProvider = provider;
        setIntConfig(ConfigId.EMBEDER_FEAT_DL_PROVIDER, downloadProvider != null ? 1 : 0, null);
    }

    /**
     * A null delegate clears the wrapper, and native is sent 0.
     */
    public static void setEnvDelegate(DefaultParsEnvDelegate delegate) {
        envDelegate = null == delegate ? null : new EnvDelegateWrapper(delegate);
        setIntConfig(ConfigId.EMBEDER_FEAT_ENV_DELEGATE, envDelegate != null ? 1 : 0, null);
    }

    @CalledByNative
    public static String getEnvProperty(String key) {
        // Returns null when no delegate is set.
        return null == envDelegate ? null : envDelegate.getProperty(key);
    }

    public static class EnvDelegateWrapper {

        public final DefaultParsEnvDelegate delegate;

        public EnvDelegateWrapper(DefaultParsEnvDelegate delegate) {
            this.delegate = delegate;
        }

        /**
         * An empty or null key gives "". The listed keys are answered by dedicated delegate
         * getters or fixed constants, and every other key falls through to delegate.getProperty.
         * Example: "fr" returns "android" without consulting the delegate.
         */
        public String getProperty(String key) {
            if (TextUtils.isEmpty(key)) {
                return "";
            }

            switch (key) {
                case "prd":
                    return delegate.getPrd();
                case "bid":
                    return delegate.getBid();
                case "pver":
                    return "3.1";
                case "pfid":
                    return delegate.getPfid();
                case "ver":
                    return delegate.getVer();
                case "fr":
                    return "android";
            }

            return delegate.getProperty(key);
        }
    }

    @CalledByNative
    public static boolean downloadByProvider(PackageInfo info, int resourceType, long listenerId) {
        if (null == info) {
            ParsLogUtils.log("downloadByProvider return false. info null.");
            return false;
        }

        // only bundle resources are handed to the external provider
        if (resourceType != 1) {
            ParsLogUtils.log("downloadByProvider return false. type=" + resourceType + ",bn=" + info.getName());
            return false;
        }

        String url = info.getBundleUrl();

        DlProviderListener listener = new DlProviderListener(listenerId, url);

        ParsDownloadItem.Builder builder = new ParsDownloadItem.Builder();
        builder.packageName(info.getName())
                .url(info.getBundleUrl())
                .bundleType(info.getBundleType())
                .resourceType(resourceType)
                .ver(info.getVersion())
                .md5(info.getMd5())
                .size(info.getSize());

        Map<String, String> extra = GetLevelInfoFromContent(info.getManifestContent());
        if(null != info.getExtraParam("dl_source")){
            // extra is null when the manifest is empty or unparsable, so it is created here only
            // when dl_source needs a place.
            if(null == extra ) {
                extra = new HashMap<>();
            }
            extra.put("dl_source", info.getExtraParam("dl_source"));
        }

        if(null != extra && null != extra.get("level")) {
            info.getExtraInfo().put("level", extra.get("level"));
        }

        builder.extraInfo(extra);

        if(null != extra && extra.size() > 0) {
            ParsLogUtils.log( "extdl url=" + url + ",extra="+extra);
        }

        return downloadProvider.downloadResource(
                builder.build()
                , listener);
    }

    /**
     * URL-decodes the manifest as UTF-8, parses it as JSON and copies only string-valued level,
     * degrade_time and sub_manifest. Empty input or any decode or parse failure gives null; valid
     * JSON without those fields gives an empty map. Example: content decoding to
     * {"level":"3","degrade_time":5} gives {level=3}, because the numeric field is skipped.
     */
    public static Map<String, String> GetLevelInfoFromContent(String manifeastContent) {
        if (TextUtils.isEmpty(manifeastContent)) {
            return null;
        }
        try {
            Map<String, String> extra = new HashMap<>();
            String content = URLDecoder.decode(manifeastContent, String.valueOf(StandardCharsets.UTF_8));

            JSONObject manifestObj = new JSONObject(content);
            copyStringField(extra, manifestObj, "level");
            copyStringField(extra, manifestObj, "degrade_time");
            copyStringField(extra, manifestObj, "sub_manifest");
            return extra;
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Always returns null; its effect is the put into extra, done only for String values, so
     * numbers and nested objects are skipped.
     */
    public static String copyStringField(Map<String, String> extra, JSONObject manifestObj, String field) {
        try {
            if(!manifestObj.has(field)) {
                return null;
            }

            Object fieldValue =  manifestObj.get(field);
            if(fieldValue instanceof String){
                extra.put(field, (String)fieldValue);
            }
        } catch (Throwable ignored) {
        }

        return null;
    }

    @CalledByNative
    public static Object OnUpgradeObserverCallback(int type, Object[] info) {
        if (null == info) {
            return null;
        }

        IParsObserver observer = (IParsObserver) info[0];

        Object ret = null;

        switch (type)
        {
            case 0: {
                observer.didParsInitialized();
                break;
            }
            case 1: {
                String bn = (String) info[1];
                String ver = (String) info[2];
                return observer.isFocused(bn, ver);
            }
            case 2: {
                return observer.getFocusOnPackageTypeList();
            }
            case 3: {
                PackageInfo rollBackPackageInfo = (PackageInfo) info[1];
                if(null != rollBackPackageInfo) {
                    observer.didPackageRollback(rollBackPackageInfo);
                }
                break;
            }
            case 4: {
                PackageInfo packageInfo = (PackageInfo) info[1];
                if (null == packageInfo) {
                    break;
                }
                String manifestContent = (String) info[2];
                // Unboxing cast, so info[3] must be a non-null Integer.
                int transaction = (int) info[3];
                ParsLogUtils.log("didManifestDownload name="+packageInfo.getName()+",ver="+packageInfo.getVersion());
                observer.didManifestDownload(packageInfo, manifestContent, transaction);
                break;
            }
            case 5: {
                PackageInfo packageInfo = (PackageInfo) info[1];
                int errorCode = (int) info[2];
                ParsLogUtils.log("didPackageDownload name="+packageInfo.getName());
                observer.didPackageDownload(packageInfo, errorCode);
                break;
            }
            case 6: {
                PackageInfo packageInfo = (PackageInfo) info[1];
                observer.didPackageUpgrade(packageInfo);
                break;
            }
            case 7: {
                @SuppressWarnings("unchecked")
                Collection<PackageInfo> packageInfoCollection = (Collection<PackageInfo>)info[1];
                observer.didParsLoad(packageInfoCollection);
                break;
            }
        }

        return ret;
    }

    /**
     * Bridges the provider's listener interface back to the upgrade service: each event is wrapped
     * in a task and posted with zero delay to the UpgradeService instance captured at
     * construction, so the provider's calling thread only logs and posts.
     */
    public static class DlProviderListener implements IParsDownloadListener{

        public final long id;
        public final String url;
        public final UpgradeService upgradeService;

        public DlProviderListener(long id, String url) {
            this.id = id;
            this.url = url;
            this.upgradeService = UpgradeService.getInstance();

            ParsLogUtils.log("DlProviderListener id=" + id + ", this=" + this.hashCode());
        }

        public final void postTask(Runnable runnable){
            upgradeService.addDelayTask(runnable,0);
        }

        @Override
        public void onBegin() {
            ParsLogUtils.log("onBegin id=" + id + ", this=" + this.hashCode());
            postTask(new DlProviderBeginCallback(this));
        }

        @Override
        public void onError(int error) {

            ParsLogUtils.log("onError error=" + error +",url=" + url);

            postTask(new DlProviderErrorCallback(this, error));
        }

        @Override
        public void onParserFinished() {
            ParsLogUtils.log("onParserFinished url="+url);

            postTask(new DlProviderParserFinishCallback(this));

        }

        @Override
        public void onProgress(int progress) {
            postTask(new DlProviderProgressCallback(this, progress));
        }

        @Override
        public void onDownloadFinished(String path) {
            ParsLogUtils.log("onDownloadFinished id=" + id + ", this=" + this.hashCode()+", path="+path);

            postTask(new DlProviderFinishCallback(this));
        }
    }


    public static void onResourceMiss(String id, String url, boolean legal) {
    }

    public static void postSaveToBundleInfo() {
        // getIntConfig is used here only as a trigger, and its return value is ignored.
        getIntConfig(ConfigId.SAVE_BN_INFO, null);
    }

    public static void clear() {
        getIntConfig(ConfigId.CLEAR, null);
    }

    public static boolean deleteBundleInfoList(String nameList) {
        // True only when native returns exactly 1.
        return 1 == getIntConfig(ConfigId.DEL_BN_INFO_LIST, nameList);
    }

    public static void addUrl2BundleMap(String url, String bundleName) {
        // The bundle name goes in the key argument and the URL in the value argument.
        setStringConfig(ConfigId.ADD_URL_2_BN_MAP, bundleName, url);
    }

    public static Map<String, String> getUrl2BundleNameMap() {
        Map<String, String> ret = new HashMap<>();
        try {
            Map<Object, Object> map = getMapConfig(ConfigId.URL_2_BN_NAME_MAP);
            for (Map.Entry<Object, Object> pair : map.entrySet()) {
                ret.put((String) pair.getKey(), (String) pair.getValue());
            }
        } catch (Throwable throwable) {
        }
        return ret;
    }

    public static void removeUrl2BundleMap(String url) {
        setStringConfig(ConfigId.REMOVE_URL_2_BN_MAP, url, null);
    }

    /**
     * Runs native init synchronously, then reports 0 to the callback if one is given.
     */
    public static void init(final ValueCallback<Long> callback) {
        init();
        if (null != callback) {
            callback.onReceiveValue(0l);
        }
    }

    @CalledByNative
    public static boolean shouldDisableUpgrade(){
        // Returns false when no throttle is set.
        return null == upgradeThrottle ? false : upgradeThrottle.shouldDisableUpdate();
    }

    //------- sort -------

    @CalledByNative
    public static void sortUpgradeBundles(List<String> bns){
        StringBuilder sb = new StringBuilder();
        for(String name:bns){
            sb.append(name);
            sb.append(",");
        }

        ParsLogUtils.log("sortUpgradeBundles before order=" + sb.toString());

        Map<String, PackageInfo> allLoadedBundleInfos = ParsImpl.getInstance().getAllLoadedBundleInfos();
        ArrayList<Pars.SortItem> sortList = new ArrayList<>();
        for(String bn: bns){
            PackageInfo info = allLoadedBundleInfos.get(bn);
            Pars.SortItem item = new Pars.SortItem(bn);
            if(null == info){
                sortList.add(item);
                continue;
            }
            Map<String, String> manifeast = GetLevelInfoFromContent(info.getManifestContent());
            if(null != manifeast && null != manifeast.get("level")){
                item.Put("level",manifeast.get("level"));
            }
            item.Put("size",String.valueOf(info.getSize()));
            sortList.add(item);
        }

        try{
            if(null != bundleSorter){
                bundleSorter.sort(sortList);
            }

            ArrayList<String> tempList = new ArrayList<>();
            for(Pars.SortItem it : sortList){
                tempList.add(it.bn);
            }

            bns.clear();
            bns.addAll(tempList);

        }catch (Exception ex){

        }

        StringBuilder sb2 = new StringBuilder();
        for(String name:bns){
            sb2.append(name);
            sb2.append(",");
        }

        ParsLogUtils.log("sortUpgradeBundles after order=" + sb2.toString());
    }

}
