/*
 * Keeps the registry of installed packages and drives their upgrade, download, routing and
 * persistence. bundleInfos maps each package name to its current PackageInfo and is saved as JSON
 * to the bundle-info file. url2BundleMap routes match URLs to packages and is mirrored to native
 * code through tryAddNativeTask, which holds calls until native is ready. Upgrade responses reach
 * onBundleInfoUpgrade, which replaces an entry and may start downloads through
 * downloadResourceWrapper; DownloadListenerImpl then updates download states, answers callbacks,
 * notifies stateBroadcaster and queues a save.
 */
package com.uc.pars.bundle;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import app.fileio2.FileUtils2;

import bundle.task.BundleManifestTask;
import bundle.task.DownloadResultCallback;
import bundle.task.FetchBundleTask;
import bundle.task.ManifestUrlTask;
import bundle.task.ReadyNotifyTask;
import bundle.task.UpgradeAllTask;

import com.uc.pars.DownloadListener;
import com.uc.pars.DownloadService;
import com.uc.pars.ParsImpl;
import com.uc.pars.ParsJNI;
import com.uc.pars.api.IParsObserver;
import com.uc.pars.api.Pars;
import com.uc.pars.api.Resource;
import com.uc.pars.impl.ResourceServiceImpl;
import com.uc.pars.parser.ParsPackageParser;
import com.uc.pars.statistic.PackageStat;
import com.uc.pars.upgrade.IPackageUpgradeInfoReceiver;
import com.uc.pars.upgrade.UpgradeManager;
import com.uc.pars.upgrade.UpgradeService;
import com.uc.pars.upgrade.adapter.DefaultParsEnvDelegate;
import com.uc.pars.upgrade.adapter.ParsEnvDelegate;
import com.uc.pars.util.IoUtils;
import com.uc.pars.util.ParsJsonParser;
import com.uc.pars.util.ParsLogUtils;
import com.uc.pars.util.ParsUtils;
import com.uc.pars.util.TraceEvent;
import com.uc.pars.util.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

import app.util5.StringUtils2;

/**
 * 任务调度中枢. 事件中心
 */
public class PackageManager {

    public final static String TAG = "PARS_" + PackageManager.class.getSimpleName();

    /**
     * Top-level manifest key read by addUrlRewriteToNative; the entries of its object become
     * rewrite rules for the package in native code.
     */
    public final static String URL_REWRITE_KEY = "url_rewrite";

    /**
     * Set on the first getParsBaseDir call that finds a context, then reused for the life of the
     * process.
     */
    public static volatile String baseDirCache;

    /**
     * taskQueue is created before UpgradeManager because the upgrade manager is handed that queue;
     * swapping the two lines would pass it null.
     */
    public PackageManager() {
        try(TraceEvent e = TraceEvent.scoped("PackageManager.constructor")) {
            bundleInfos = new ConcurrentHashMap<>();
            stateBroadcaster = new BundleStateBroadcaster();
            taskQueue = new PackageTaskQueue();
            upgradeManager = new UpgradeManager(taskQueue);
            this.packageParser = new ParsPackageParser();
        }
    }

    /**
     * Builds the same "<filesDir>/pars" string as getParsBaseDir, but uncached and without the
     * null-context check; getOldBundleInfoPath is its caller here.
     */
    public static String getOldParsBaseDir() {
        return com.uc.pars.ParsImpl.getInstance().getContext().getFilesDir() + "/" + "pars";
    }

    /**
     * Returns null while the Pars context is unset, so getVersionPath and getBundleInfoPath have
     * to cope with a null base.
     */
    public static String getParsBaseDir() {
        if (com.uc.pars.ParsImpl.getInstance().getContext() == null) {
            return null;
        }
        if (baseDirCache == null) {
            baseDirCache = com.uc.pars.ParsImpl.getInstance().getContext().getFilesDir() + "/" + "pars";
        }
        return baseDirCache;
    }

    public static String getParsBaseDirFromNative() {
        return com.uc.pars.impl.ResourceServiceImpl.getInstance().getNativeCacheDir();
    }

    /**
     * URL to owning package, filled by setBundleToRouter; one package may own many URLs, and a URL
     * claimed by two packages points at whichever was routed last.
     */
    public ConcurrentHashMap<String, PackageInfo> url2BundleMap = new ConcurrentHashMap<>();
    /**
     * Package name to current info: the state written to the bundle-info file and read by every
     * lookup in this class. An upgrade replaces the whole entry with a fresh PackageInfo.
     */
    public final ConcurrentHashMap<String, PackageInfo> bundleInfos;
    public final BundleStateBroadcaster stateBroadcaster;
    public final PackageTaskQueue taskQueue;
    /**
     * Shares taskQueue with this manager.
     */
    public final UpgradeManager upgradeManager;
    /**
     * Static, so it is shared by every PackageManager; it also serves as the lock object in
     * initBundleInfos.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Default 900000 ms, i.e. 15 minutes between periodic upgrade checks; zero or below stops
     * upgradeBundlesInner from scheduling the next round.
     */
    public int checkUpdateInterval = 900 * 1000 ; //  ms
    /**
     * Parses files delivered by an external downloader before their result is reported.
     */
    public ParsPackageParser packageParser;
    /**
     * When true, a delete or rollback response in onBundleInfoUpgrade immediately starts a fresh
     * full upgrade check.
     */
    public boolean enableUpdateAfterRollback = true;
    public ParsEnvDelegate envDelegate;

    public void addDelayTask(Runnable runnable, long delay) {
        taskQueue.addDelayTask(runnable, delay);
    }

    /**
     * Only the native table is updated here; setBundleToRouter writes the Java map itself. url and
     * bundleName are captured, so a deferred task uses the values given now.
     */
    public void addUrl2BundleMap(String url, String bundleName) {
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                com.uc.pars.impl.ResourceServiceImpl.getInstance().nativeAddUrl2BundleMap(url, bundleName);
            }
        });
    }

    public void removeUrl2BundleMap(String bundleName) {
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                com.uc.pars.impl.ResourceServiceImpl.getInstance().nativeRemoveUrl2BundleMap(bundleName);
            }
        });
    }

    /**
     * Loads the saved registry on first use, then returns the live map, not a copy.
     */
    public Map<String, PackageInfo> getAllLoadedBundleInfos() {
        initBundleInfos();
        return bundleInfos;
    }

    public void setUpgradeThrottle(Pars.IUpgradeThrottle upgradeThrottle1) {
        upgradeThrottle = upgradeThrottle1;
    }

    /**
     * Runs synchronously on the caller's thread once native reports ready; before that the
     * runnable is parked on the queue's pending list, so callers must not assume it has run when
     * this returns.
     */
    public void tryAddNativeTask(Runnable runnable) {
        if (!ParsImpl.getInstance().isNativeReady()) {
            taskQueue.addPendingTask(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Parsing happens inside the task, so a manifest passed in before native is ready is parsed
     * only when the pending task runs.
     */
    public void addUrlRewriteToNative(String pk, String manifest) {
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                // The indexOf test is only a cheap filter: it also passes when "url_rewrite"
                // appears inside a value, and then getJSONObject throws and nothing is added.
                // Example: {"url_rewrite":{"a":"b"}} adds one rule a to b for pk. Rules added
                // before a JSONException stay; a null manifest adds nothing.
                if (manifest != null && manifest.indexOf(URL_REWRITE_KEY) != -1) {
                    try {
                        JSONObject manifestJson = new JSONObject(manifest);
                        JSONObject rewriteJson = manifestJson.getJSONObject(URL_REWRITE_KEY);
                        if (rewriteJson != null) {
                            Iterator<String> keys = rewriteJson.keys();
                            while(keys.hasNext()) {
                                String key = keys.next();
                                String theValue = rewriteJson.getString(key);
                                if (theValue != null) {
                                    com.uc.pars.impl.ResourceServiceImpl.getInstance().addUrlWrite(pk, key , theValue);
                                }
                            }
                        }
                    } catch (JSONException exception) {
                    }
                }
            }
        });
    }

    /**
     * Packages of this type keep their stored path after a successful bundle download; every other
     * type gets Pars.getBundlePath.
     */
    @Deprecated
    public static final String DEFAULT_BUNDLE_TYPE = "selberen";

    /**
     * Cached by getBundleInfoPath; once set it is never recomputed.
     */
    public String bundleInfoPath;

    public String oldBundleInfoPath;

    /**
     * Old routes for the name are dropped first, so URLs that a previous version claimed stop
     * resolving to it; then each match URL is mapped in Java and native. getMatchUrl must not
     * return null.
     */
    public void setBundleToRouter(PackageInfo bundleInfo) {
        String bundleName = bundleInfo.getName();
        removeBundleRoutes(bundleName);

        List<String> urls = bundleInfo.getMatchUrl();
        if (urls.size() > 0) {
            for (String url : urls) {
                url2BundleMap.put(url, bundleInfo);
                addUrl2BundleMap(url, bundleInfo.name);
            }
        }

    }

    /** Removes the package's routes in Java and native. */
    private void removeBundleRoutes(String bundleName) {
        // 清理本地
        ArrayList<String> needRemove = new ArrayList<>();
        // Keys are collected first and removed afterwards; entries with a null info or a null name
        // are skipped. The native removal at the end runs even when no Java entry matched.
        Iterator<Map.Entry<String, PackageInfo>> iter = url2BundleMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, PackageInfo> entry = iter.next();
            PackageInfo val = entry.getValue();
            if (val == null || val.getName() == null) {
                continue;
            }
            if (val.getName().equals(bundleName)) {
                needRemove.add(entry.getKey());
            }
        }

        for (int i = 0; i < needRemove.size(); ++i) {
            url2BundleMap.remove(needRemove.get(i));
        }
        removeUrl2BundleMap(bundleName);
    }

    /**
     * Callers go through initBundleInfos, which holds the lock; a direct call would load again.
     * Every exit path calls markInitialized, so a missing or empty file still counts as loaded.
     */
    private void _initBundleInfos() {
        try (TraceEvent e = TraceEvent.scoped("PackageManager.initBundleInfos")) {
            PackageStat pkgStat = PackageStat.getPackageStat();
            pkgStat.addStat("init", "1", true);
            long tick = System.currentTimeMillis();
            // Moving the old file before reading lets a file left at the old location still be
            // loaded; when both paths resolve to the same string nothing is moved.
            migrateOldBundleInfo();
            String json = com.uc.pars.util.IoUtils.loadFile(getBundleInfoPath());
            ParsLogUtils.log("initBundleInfos json=" + json);
            // A missing or empty file ends here with an empty registry: no broadcast and no
            // resumed downloads.
            if (TextUtils.isEmpty(json)) {
                pkgStat.markTimeStamp("load");
                markInitialized();
                return;
            }
            pkgStat.markTimeStamp("load");
            long now = System.currentTimeMillis();
            ParsLogUtils.log("initBundleInfo IO cost " + (now - tick));
            tick = now;
            List<PackageInfo> infoList = ParsJsonParser.buildBundleList(json);
            pkgStat.markTimeStamp("parse");
            if (infoList == null || infoList.isEmpty()) {
                pkgStat.markTimeStamp("parse");
                markInitialized();
                return;
            }
            for (PackageInfo bundleInfo : infoList) {
                ParsLogUtils.log("initBundleInfos bundleInfo=" + bundleInfo);
                // An entry needs a non-empty name and version. For duplicate names a later entry
                // wins only if its version is not lower: a at 1.0 then a at 2.0 keeps 2.0, and a
                // at 2.0 then a at 1.0 also keeps 2.0.
                boolean isValidInfo = bundleInfo != null && !StringUtils2.isEmpty(bundleInfo.getName()) && !StringUtils2.isEmpty(bundleInfo.getVersion());
                if (isValidInfo) {
                    PackageInfo existingInfo = bundleInfos.get(bundleInfo.name);
                    isValidInfo = existingInfo == null || Version.compare(bundleInfo.version, existingInfo.version) >= 0;
                }

                if (isValidInfo) {
                    if (!bundleInfos.contains(bundleInfo.name)) {
                        bundleInfos.put(bundleInfo.name, bundleInfo);
                        // Seeds the progress stat with 100 for a finished download and 0
                        // otherwise.
                        PackageStat.addDlInfo(bundleInfo.name, "bnpro", String.valueOf(bundleInfo.getDownloadState() == PackageInfo.DL_STATE_FINISHED ? 100 : 0));
                        setBundleToRouter(bundleInfo);
                    }
                }
            }
            pkgStat.markTimeStamp("build_pm");
            // Second pass, after all entries are in place. Packages with a manifest_url parameter
            // get their cached manifest attached, or a manifest download with no callback when the
            // cache has none. addUrlRewriteToNative ignores a null manifest.
            for (String bundleName : bundleInfos.keySet()) {
                PackageInfo curInfo = bundleInfos.get(bundleName);
                if (curInfo != null && curInfo.getExtraParam("manifest_url") != null) {
                    String manifest = ParsUtils.readManifest(curInfo.getExtraParam("manifest_url"));
                    if (manifest != null) {
                        curInfo.setManifestContent(manifest);
                    } else {
                        downloadResourceWrapper(curInfo, 2, null, null, false);
                    }
                    addUrlRewriteToNative(curInfo.name, manifest);
                }
            }
            pkgStat.markTimeStamp("load_manifest");
            ParsLogUtils.log("initBundleInfo Parser cost " +  (System.currentTimeMillis() - tick));
            // Observers hear about the whole set once; the flag is set next, and only after that
            // are interrupted downloads restarted.
            stateBroadcaster.onParsBundlesLoaded(bundleInfos);
            pkgStat.markTimeStamp("notify_manifest");
            markInitialized();
            resumePendingDownloads();
        }
    }

    /**
     * Both lists are built before any download starts. Bundles with download occasion 3 are not
     * restarted here, the same occasion onBundleInfoUpgrade skips. Every unfinished manifest is
     * retried through downloadManifestInner, which first checks the resource cache.
     */
    public final void resumePendingDownloads() {
        // start download hanging bundles/manifests
        ArrayList<PackageInfo> pendingBundles = new ArrayList<>();
        ArrayList<PackageInfo> pendingManifests = new ArrayList<>();
        for (PackageInfo info : bundleInfos.values()) {
            if (info.getDownloadState() != PackageInfo.DL_STATE_FINISHED) {
                pendingBundles.add(info);
            }
            if (info.getDownloadManifestState() != PackageInfo.DL_STATE_FINISHED) {
                pendingManifests.add(info);
            }
        }
        if (pendingBundles.size() > 0) {
            for (PackageInfo pendingBundle : pendingBundles) {
                if (pendingBundle.getDownloadInfo().dlOccasion != 3) {
                    downloadBundleInner(pendingBundle, null, false);
                }
            }
        }
        if (pendingManifests.size() > 0) {
            for (PackageInfo pendingManifest : pendingManifests) {
                downloadManifestInner(pendingManifest, null);
            }
        }
    }

    /**
     * Three outcomes: an empty URL only records rm=2; an uncached URL starts a manifest download
     * with no callback; a cached one turns an INIT manifest state into FINISHED and records rm=0,
     * leaving other states such as ERROR as they are.
     */
    public final void downloadManifestInner(final PackageInfo packageInfo, final Pars.ParsManifestCallback callback) {
        final String manifestUrl = packageInfo.getDownloadInfo().manifestUrl;
        ParsLogUtils.log("downloadManifestInner url=" + manifestUrl);
        if (manifestUrl == null || manifestUrl.isEmpty()) {
            PackageStat.getPackageStat(packageInfo.getName()).addStat("rm", "2");
            // empty
        } else if (!com.uc.pars.api.Pars.hasResource(manifestUrl)) {
            downloadResourceWrapper(packageInfo, 2, null, null, false);
            return;
        } else {
            ParsLogUtils.log("downloadManifestInner already has manifest");
            if (packageInfo.getDownloadManifestState() == PackageInfo.DL_STATE_INIT) {
                packageInfo.setDownloadManifestState(PackageInfo.DL_STATE_FINISHED);
            }
            PackageStat.getPackageStat(packageInfo.getName()).addStat("rm", "0");
        }
    }

    /**
     * Checked inside the lock, so concurrent callers wait for the first load and later ones return
     * at once. Because the flag is static, a second instance skips loading once any instance has
     * loaded.
     */
    public final void initBundleInfos() {
        synchronized (initialized){
            if (initialized.get()) {
                return;
            }
            _initBundleInfos();
        }
    }

    public void getManifestContent(@NonNull String packageName, @NonNull Pars.ParsManifestCallback callback) {
        PackageStat.getPackageStat().addStat("gmc", "1");
        taskQueue.addTask(new BundleManifestTask(this, packageName, callback));
    }

    /**
     * Handles a miss at most once per package at a time: putIfAbsent lets only the first caller
     * through until the entry is removed. The work runs synchronously on the caller's thread. The
     * slot is freed when the download callback runs, or at once when the package is unknown or
     * already downloaded.
     */
    public void onResourceMiss(String originalUrl, final String bundleName, final boolean allowDownload) {
        if (!allowDownload || !enableNewComponent.get()) {
            return;
        }
        if (resourceMissMap.putIfAbsent(bundleName, originalUrl) != null) {
            return;
        }

        PackageStat.getPackageStat(bundleName).addStat("miss_url", originalUrl);
        final Runnable doDon = new Runnable() {
            @Override
            public void run() {
                PackageInfo info = bundleInfos.get(bundleName);
                if (info != null && info.getDownloadState() != PackageInfo.DL_STATE_FINISHED) {
                    // With no bundle URL, a targeted upgrade is requested to obtain one; in that
                    // branch the miss slot is released when the upgrade answers.
                    if (TextUtils.isEmpty(info.downloadInfo.bundleUrl)) { // NO URL
                        ArrayList<String> list = new ArrayList<>();
                        list.add(bundleName);
                        PackageStat.getPackageStat(info.getName()).addStat("upformiss", "1");
                        upgradeBundles(null, list, false, result -> resourceMissMap.remove(bundleName));
                    } else {
                        PackageStat.getPackageStat(info.getName()).addStat("dlformiss", "1");
                        // The new-component mark makes downloadResourceWrapper route this download
                        // through ParsJNI with type 5, since enableNewComponent was found true
                        // above; onDownloadResult clears the mark afterwards.
                        info.markAsNewComponent(info.getName(), 2);
                        downloadBundleInner(info, new Pars.ParsPackageCallback() {
                            @Override
                            public void onGetBundleInfo(PackageInfo info, Pars.ParsPackageCallback.CacheType fromType) {
                                PackageStat.getPackageStat(info.getName()).addStat("dlformissret", info.getBundleUrl() != null ? "1" : "0");
                                resourceMissMap.remove(bundleName);

                            }
                        }, false);
                    }

                } else {
                    resourceMissMap.remove(bundleName);
                }
                ParsLogUtils.log("onResourceMiss info=" + info);
            }
        };

        doDon.run();
    }

    /**
     * Package name to the first missed URL, holding one in-flight miss per package.
     */
    public final ConcurrentHashMap<String, String> resourceMissMap = new ConcurrentHashMap<>();

    public void setEnableDownloadEmptyPackage(boolean enable) {
        enableDownloadEmptyPackage = enable;
    }

    /**
     * When false, packages flagged isEmpty are never downloaded, and an upgrade that announces an
     * empty package deletes the installed bundle through deleteBundleByVersions instead.
     */
    public boolean enableDownloadEmptyPackage = true;

    public boolean getEnableDownloadEmptyPackage() {
        return enableDownloadEmptyPackage;
    }

    /**
     * Does nothing, and calls nobody back, for a null info, a null bundle URL, or an empty package
     * while empty downloads are off. An empty-string URL gets through and is reported as
     * kDlErrorEmptyUrl by downloadResourceWrapper.
     */
    public final void downloadBundleInner(final PackageInfo bundleInfo, final Pars.ParsPackageCallback callback, boolean oldVersionMode) {
        if (bundleInfo != null) {
            String bundleName = bundleInfo.name;
            String bundleUrl = bundleInfo.downloadInfo.bundleUrl;
            ParsLogUtils.log(TAG, "downloadBundleInner name : " + bundleName + ",empty=" + bundleInfo.isEmpty + ",url=" + bundleUrl);
            if (bundleUrl != null && (!bundleInfo.isEmpty || enableDownloadEmptyPackage)) {
                downloadResourceWrapper(bundleInfo, 1,null, callback, oldVersionMode);
            }
        }
    }

    public void downloadBundle(final PackageInfo bundleInfo, final Pars.ParsPackageCallback callback, boolean oldVersionMode) {
        downloadBundleInner(bundleInfo, callback, oldVersionMode);
    }

    /**
     * Active download counts per downloader kind: raised in onBegin and lowered in
     * onDownloadResult, except that an external result with INTERCEPT_BUNDLE_ERROR leaves the
     * external count unchanged.
     */
    public AtomicInteger mDownloadingNumber = new AtomicInteger(0);
    public AtomicInteger mExtDownloadingNumber = new AtomicInteger(0);

    /**
     * Three paths: an empty URL calls back with null; a resource already in the Pars cache is read
     * and delivered synchronously; otherwise a manifest download starts and DownloadListenerImpl
     * delivers the result later.
     */
    public final void downloadManifest(final PackageInfo bundleInfo, final Pars.ParsManifestCallback callback) {
        String manifestUrl = bundleInfo.getManifestUrl();
        try (TraceEvent bm = TraceEvent.scoped("PackageManager.downloadManifest_" + manifestUrl)) {
            if (TextUtils.isEmpty(manifestUrl)) {
                if (callback != null) {
                    callback.onGetManifest(null);
                }
                return;
            }
            Resource res = com.uc.pars.api.Pars.getResource(manifestUrl);
            if (res != null) {
                if (callback != null) {
                    callback.onGetManifest(ParsUtils.readManifest(manifestUrl));
                }
                PackageStat.getPackageStat(bundleInfo.getName()).addStat("rm", "0");
            } else {
                // download
                ParsLogUtils.log("downloadManifest packageName=" + bundleInfo.getName() + ",manifestUrl=" + manifestUrl + ",res=" + res);
                downloadResourceWrapper(bundleInfo, 2, callback, null, false);
            }
        }
    }

    /**
     * resourceType 1 selects the bundle URL and 2 the manifest URL. A null info or an empty URL
     * fails fast through notifyDownloadError. New-component packages go to ParsJNI with type 5;
     * the rest go to DownloadService, which also gets the size and delayForNative, fed from
     * oldVersionMode or doImmed by the callers.
     */
    public void downloadResourceWrapper(PackageInfo bundleInfo, int resourceType, final Pars.ParsManifestCallback callbackManifest, final Pars.ParsPackageCallback callback1, boolean delayForNative) {
        if (bundleInfo == null) {
            notifyDownloadError(resourceType, callbackManifest, callback1, Pars.kDlErrorNoBundleInfo);
            return;
        }
        String url = resourceType == 2 ? bundleInfo.getManifestUrl() : bundleInfo.getBundleUrl();
        if (TextUtils.isEmpty(url)) {
            notifyDownloadError(resourceType, callbackManifest, callback1, Pars.kDlErrorEmptyUrl);
            return;
        }
        // md5 is null when the info carries no download info.
        String md5 = bundleInfo.getDownloadInfo() == null ? null : bundleInfo.getDownloadInfo().md5;
        DownloadListenerImpl dli = new DownloadListenerImpl(bundleInfo.getName(), url, bundleInfo.getBundleType(), resourceType,
                bundleInfo.getVersion(), md5, bundleInfo.getSize(), new DownLoadCallBack(resourceType, callbackManifest, callback1));
        if (resourceType == 2) {
            PackageStat.getPackageStat(bundleInfo.getName()).addStat("rm", "1");
        } else if (resourceType == 1) {
            PackageStat.getPackageStat(bundleInfo.getName()).addStat("rp", "1");
        }
        if (enableNewComponent.get() && bundleInfo.isNewComponent()) {
            // type 5 for component
            ParsJNI.downloadResource(bundleInfo.getName(), url, bundleInfo.getBundleType(), resourceType, bundleInfo.getVersion(), md5, 5, dli);
        } else {
            com.uc.pars.DownloadService.getInstance().downloadResource(bundleInfo.getName(), url, bundleInfo.getBundleType(),
                    resourceType, bundleInfo.getVersion(), md5, bundleInfo.getSize(), dli, delayForNative);
        }
    }

    public void setBundleSorter(Pars.Sorter bundleSorter) {
        this.bundleSorter = bundleSorter;
    }

    /**
     * Applied in upgradeInfoReceived after the priority sort, reordering the name list in place.
     */
    public Pars.Sorter bundleSorter;

    /**
     * When set and shouldDisableUpdate returns true, upgradeBundlesInner skips the check.
     */
    public Pars.IUpgradeThrottle upgradeThrottle;

    /**
     * Adds the manager's bookkeeping to each download event: counters, stats and, through
     * onDownloadResult, state changes, callbacks and a save.
     */
    public class DownloadListenerImpl extends DefaultDownloadListener {
        /**
         * An external result with this code is not counted as finishing an external download.
         */
        public static final int INTERCEPT_BUNDLE_ERROR = -20403;

        public DownloadListenerImpl(String mPackageName, String mPackegUrl, String mBundleType, int mResourceType, String mVer, String mMD, int sz, DownLoadCallBack downLoadCallBack) {
            super(mPackageName, mPackegUrl, mBundleType, mResourceType, mVer, mMD, sz, downLoadCallBack);
            ParsLogUtils.log("onBundleDownload create bn=" + mPackageName + ",type=" + mResourceType);
        }

        /**
         * Returns "1" when the requested URL is non-empty: type 1 checks the bundle URL, any other
         * type the manifest URL; a null info or download info gives "0".
         */
        public final String hasUrlFlag(PackageInfo info, int type) {
            if (info == null || info.getDownloadInfo() == null) {
                return "0";
            }
            PackageInfo.DownloadInfo dlInfo = info.getDownloadInfo();

            boolean flag = false;
            if (type == 1) {
                flag = !TextUtils.isEmpty(dlInfo.bundleUrl);
            } else {
                flag = !TextUtils.isEmpty(dlInfo.manifestUrl);
            }
            return flag ? "1" : "0";
        }

        @Override
        public void onBegin(boolean fromExternalDownloader) {
            ParsLogUtils.log("onBundleDownload onBegin bn=" + mPackageName + ",type=" + mResourceType);
            super.onBegin(fromExternalDownloader);
            (fromExternalDownloader ? mExtDownloadingNumber : mDownloadingNumber).getAndIncrement();
            PackageStat.addDlInfo(mPackageName, mResourceType == 1 ? "bnbgn" : "mnbgn", String.valueOf(System.currentTimeMillis() - mCreateTime));
        }

        @Override
        public void onError(boolean fromExternalDownloader, int error) {
            ParsLogUtils.log("onBundleDownload onError error : " + error + " this:" + DownloadListenerImpl.this + ",url=" + mUrl);
            super.onError(fromExternalDownloader, error);
            onDownloadResult(fromExternalDownloader, error);
        }

        @Override
        public void onFinish(boolean fromExternalDownloader, String path) {
            ParsLogUtils.log("onBundleDownload onFinish bn=" + mPackageName + ",fromExternalDownloader=" + fromExternalDownloader + ",resourcePath=" + path + ",type=" + mResourceType);
            super.onFinish(fromExternalDownloader, path);

            // An external download only yields a file path: it is handed to packageParser, whose
            // DownloadResultCallback reports back later, and a missing file becomes error -20002
            // through onError. Internal downloads complete here with code 0.
            if (fromExternalDownloader) {
                if (!TextUtils.isEmpty(path) && FileUtils2.fileExists(path)) {
                    // 外部下载的文件交给解析器处理
                    DownloadResultCallback callbackImpl = new DownloadResultCallback(this, fromExternalDownloader);
                    packageParser.parserPackage(mPackageName, mUrl, mBundleType, mResourceType, mVer, mMD5, mSize, path, callbackImpl);
                } else {
                    onError(fromExternalDownloader, -20002);
                }
            } else {
                onDownloadResult(fromExternalDownloader, 0);
            }

            // Runs after both branches, so progress is recorded as 100 even when the file was
            // missing.
            PackageStat.addDlInfo(mPackageName, "bnpro", String.valueOf(100));
        }

        @Override
        public void onProgress(boolean fromExternalDownloader, int percent) {
            PackageStat.addDlInfo(mPackageName, "bnpro", String.valueOf(percent));
            super.onProgress(fromExternalDownloader, percent);
        }

        /**
         * Completion point for every download. The info is looked up by name now, not at start, so
         * if an upgrade replaced the entry meanwhile, the new entry is the one updated. A success
         * with no registered info falls into the failure branch. On success only type 2 is a
         * manifest; on failure only type 1 is a bundle.
         */
        public final void onDownloadResult(boolean fromExternalDownloader, int error) {
            if (fromExternalDownloader) {
                if (error != INTERCEPT_BUNDLE_ERROR) {
                    mExtDownloadingNumber.decrementAndGet();
                }
            } else {
                mDownloadingNumber.decrementAndGet();
            }
            DownLoadCallBack callBack = mDownLoadCallback;

            PackageInfo bundleInfo = bundleInfos.get(mPackageName);
            ParsLogUtils.log("onPackageDownload error=" + error + ",bn=" + (bundleInfo == null ? "" : bundleInfo.getName()) + ",type=" + mResourceType + ",ver=" + mVer);

            PackageStat.getPackageStat(mPackageName).addStat("res_type", (mResourceType == 2 ? "manifest" : (mResourceType == 1 ? "bundle" : "other")));
            PackageStat.getPackageStat(mPackageName).addStat("ext_dl", (fromExternalDownloader ? "1" : "0"));

            if (error == 0) {
                PackageStat.addDlInfo(mPackageName, mResourceType == 1 ? "bnfn" : "mnfn", String.valueOf(System.currentTimeMillis() - mCreateTime));
            }

            if (bundleInfo != null && error == 0) {
                if (mResourceType == 2) {
                    PackageStat.getPackageStat(mPackageName).addStat("gm", "1");
                    bundleInfo.setDownloadManifestState(PackageInfo.DL_STATE_FINISHED);
                    // The manifest is read back from the resource cache by its URL rather than
                    // taken from the download result.
                    String manifest = ParsUtils.readManifest(this.mUrl);
                    bundleInfo.setManifestContent(manifest);
                    PackageStat.getPackageStat(mPackageName).addStat("mc", StringUtils2.isEmpty(manifest) ? "0" : "1");
                    if (callBack != null && callBack.manifestCallback != null) {
                        callBack.manifestCallback.onGetManifest(manifest);
                    }

                    stateBroadcaster.onManifestDownload(bundleInfo, manifest, error);
                    addUrlRewriteToNative(bundleInfo.name, manifest);
                } else {
                    PackageStat.getPackageStat(mPackageName).addStat("gp", "1");
                    bundleInfo.setDownloadState(PackageInfo.DL_STATE_FINISHED);

                    if (!DEFAULT_BUNDLE_TYPE.equals(bundleInfo.bundleType)) {
                        bundleInfo.setPath(Pars.getBundlePath(bundleInfo.name));
                    }
                    if (callBack != null && callBack.packageCallback != null) {
                        callBack.packageCallback.onGetBundleInfo(bundleInfo, Pars.ParsPackageCallback.CacheType.Remote);
                    }

                    stateBroadcaster.onParsBundleDownload(bundleInfo, error);
                }
            } else {
                if (mResourceType != 1) {
                    if (callBack != null && callBack.manifestCallback != null) {
                        callBack.manifestCallback.onGetManifest(null);
                    }
                    PackageStat.getPackageStat(mPackageName).addStat("gm", "0");
                    PackageStat.getPackageStat(mPackageName).addStat("gmec", String.valueOf(error));
                    if (bundleInfo != null) {
                        bundleInfo.setDownloadManifestState(PackageInfo.DL_STATE_ERROR);
                    }
                    stateBroadcaster.onManifestDownload(bundleInfo, "", error);
                } else {
                    PackageStat.getPackageStat(mPackageName).addStat("gp", "0");
                    PackageStat.getPackageStat(mPackageName).addStat("gpec", String.valueOf(error));
                    if (bundleInfo != null) {
                        bundleInfo.setDownloadState(PackageInfo.DL_STATE_ERROR);
                    }
                    if (callBack != null && callBack.packageCallback != null) {
                        // The same CacheType.Remote as on success is used; the ERROR state set
                        // just above is what marks the failure.
                        callBack.packageCallback.onGetBundleInfo(bundleInfo, Pars.ParsPackageCallback.CacheType.Remote);
                    }
                    stateBroadcaster.onParsBundleDownload(bundleInfo, error);
                }
            }
            if (bundleInfo != null) {
                // Cleared after every result, so later downloads take the DownloadService path
                // unless marked again.
                bundleInfo.resetNewComponentMark();
            }

            PackageStat.getPackageStat(mPackageName).addStat("icmu", hasUrlFlag(bundleInfo, 2));
            PackageStat.getPackageStat(mPackageName).addStat("icbu", hasUrlFlag(bundleInfo, 1));
            PackageStat.getPackageStat(mPackageName).commit();

            // The save is queued, so the file reflects bundleInfos as it stands when the task
            // runs.
            postSaveToBundleInfo();
        }
    }

    /**
     * Stores the request parameters and forwards each event to the package callback when that
     * callback also implements DownloadListener; otherwise the events stop here.
     */
    public class DefaultDownloadListener implements DownloadListener {
        public String mPackageName;
        public String mUrl;
        public String mBundleType;
        public int mResourceType;
        public String mVer;
        public String mMD5;
        public int mSize;
        public long mCreateTime;

        public final DownloadListener delegateListener;

        public DownLoadCallBack mDownLoadCallback;

        public DefaultDownloadListener(String mPackageName, String mPackegUrl, String mBundleType, int mResourceType, String mVer, String mMD, int sz, DownLoadCallBack downLoadCallBack) {
            this.mPackageName = mPackageName;
            this.mUrl = mPackegUrl;
            this.mBundleType = mBundleType;
            this.mResourceType = mResourceType;
            this.mVer = mVer;
            this.mMD5 = mMD;
            this.mSize = sz;
            mDownLoadCallback = downLoadCallBack;
            if (downLoadCallBack != null && downLoadCallBack.packageCallback instanceof DownloadListener) {
                delegateListener = (DownloadListener) downLoadCallBack.packageCallback;
            } else {
                delegateListener = null;
            }
            mCreateTime = System.currentTimeMillis();
            // Size recorded in whole KB by integer division, e.g. 1500 bytes gives 1.
            PackageStat.addDlInfo(mPackageName, "bnsz", String.valueOf(mSize / 1024));
        }

        @Override
        public void onBegin(boolean fromExternalDownloader) {
            if (delegateListener != null) {
                delegateListener.onBegin(fromExternalDownloader);
            }
        }

        @Override
        public void onError(boolean fromExternalDownloader, int error) {
            if (delegateListener != null) {
                delegateListener.onError(fromExternalDownloader, error);
            }
        }

        @Override
        public void onFinish(boolean fromExternalDownloader, String filePath) {
            if (delegateListener != null) {
                delegateListener.onFinish(fromExternalDownloader, filePath);
            }
        }

        @Override
        public void onProgress(boolean fromExternalDownloader, int percent) {
            if (delegateListener != null) {
                delegateListener.onProgress(fromExternalDownloader, percent);
            }
        }
    }

    /**
     * Carries the caller's callbacks into the listener; onDownloadResult calls manifestCallback
     * for manifests and packageCallback for bundles.
     */
    public class DownLoadCallBack {
        public DownLoadCallBack(int resourceType, Pars.ParsManifestCallback manifestCallback, Pars.ParsPackageCallback packageCallback) {
            this.manifestCallback = manifestCallback;
            this.packageCallback = packageCallback;
        }

        public Pars.ParsManifestCallback manifestCallback;
        public Pars.ParsPackageCallback packageCallback;
    }

    /**
     * Manifest errors call back with null. Bundle errors call back with null and NONE, and also
     * pass the code to ParsImpl.handleDownloadResult even when the callback is null. Other types
     * get no notice.
     */
    public final void notifyDownloadError(int resourceType, Pars.ParsManifestCallback manifestCallback, Pars.ParsPackageCallback packageCallback, int errorCode) {
        if (resourceType == 2) {
            if (manifestCallback != null) {
                manifestCallback.onGetManifest(null);
            }
        } else if (resourceType == 1) {
            if (packageCallback != null) {
                packageCallback.onGetBundleInfo(null, Pars.ParsPackageCallback.CacheType.NONE);
            }
            ParsImpl.getInstance().handleDownloadResult(packageCallback, errorCode);
        }
    }

    public void upgradeBundleInner(Map<String, String> bundleName2VersionMap, List<PackageInfo> bundleInfoList, IPackageUpgradeInfoReceiver receiver) {
        upgradeManager.upgrade(bundleName2VersionMap, bundleInfoList, false, receiver);
    }

    public void upgradeBundles(final Map<String, String> bundleName2VersionMap, final List<String> bundledName, final boolean period, final ValueCallback<Pars.IUpgradeResult> callback) {
        try (TraceEvent e = TraceEvent.scoped("PackageManager.upgradeBundles")) {
            upgradeBundlesInner(bundleName2VersionMap, bundledName, period, callback);
        }
    }

    /**
     * The next periodic round is scheduled before the foreground and throttle checks, so the chain
     * keeps running while checks are skipped; later rounds pass null name lists and maps. Each
     * call with period true starts its own chain, firing every 15 minutes at the default interval.
     */
    public final void upgradeBundlesInner(final Map<String, String> bundleName2VersionMap, final List<String> bundledName, final boolean period, final ValueCallback<Pars.IUpgradeResult> callback) {
        if (getCheckUpdateInterval() > 0 && period) {
            taskQueue.addDelayTask(new Runnable() {
                @Override
                public void run() {
                    upgradeBundlesInner(null, null, period, callback);
                }
            }, getCheckUpdateInterval());
        }

        // A skipped check still answers the callback, with a null list and the last flag true.
        if (!ParsImpl.getInstance().isForground() || (this.upgradeThrottle != null && this.upgradeThrottle.shouldDisableUpdate())) {
            ParsLogUtils.log("bg=" + !ParsImpl.getInstance().isForground() + ",throttle=" + (this.upgradeThrottle == null ? null : Boolean.valueOf(this.upgradeThrottle.shouldDisableUpdate())));
            if (callback != null) {
                callback.onReceiveValue(new UpgradeService.UpgradeResult(null, false, true));
            }
            return;
        }
        taskQueue.addTask(new UpgradeAllTask(this, bundledName, bundleName2VersionMap, callback));
    }

    /**
     * Default true; when false, resource misses are ignored and no download takes the ParsJNI
     * path.
     */
    public final AtomicBoolean enableNewComponent = new AtomicBoolean(true);

    /**
     * A null or empty list only resumes interrupted downloads. Otherwise entries are sorted by
     * priority, optionally reordered by bundleSorter, and applied one by one with no callback and
     * doImmed false. A name listed twice is applied twice, both times with its last entry, since
     * the map keeps only that one.
     */
    public void upgradeInfoReceived(final List<PackageUpgradeInfo> upgradeInfo) {
        List<String> bundledName = new ArrayList<>();
        ParsLogUtils.log("upgradeInfoReceived upgradeInfo.size=" + (upgradeInfo == null ? "null" : upgradeInfo.size()));
        Map<String, PackageUpgradeInfo> bundleName2VersionMap = new HashMap<>();
        if (upgradeInfo == null || upgradeInfo.isEmpty()) {
            resumePendingDownloads();
            ParsLogUtils.log("on upgrade finished, no need to download or upgrade");
        } else {
            ParsUtils.sortUpgradeInfosByPriority(upgradeInfo);
            for (PackageUpgradeInfo info : upgradeInfo) {
                bundledName.add(info.getBundleName());
                ParsLogUtils.log("bn =" + info.getBundleName() + ",pr=" + info.getDownloadPriority());
                bundleName2VersionMap.put(info.getBundleName(), info);
            }

            if (bundleSorter != null) {
                bundleSorter.sort(bundledName);
            }
            for (String bundleName : bundledName) {
                ParsLogUtils.log("upgradeInfoReceived bn=" + bundleName);
                PackageUpgradeInfo packageUpgradeInfo = bundleName2VersionMap.get(bundleName);
                if (packageUpgradeInfo != null) {
                    onBundleInfoUpgrade(packageUpgradeInfo, null, false);
                }
            }
            postSaveToBundleInfo();
        }
    }

    /**
     * Tells whether the installed version must be dropped. With disable_version "OLD_VER", any
     * newer incoming version drops it: incoming 3.0 over installed 2.0 gives true. Otherwise
     * installed versions at or below the given one are dropped: "2.0" with installed 1.5 or 2.0
     * gives true, with 2.1 false. No parameter or no installed version gives false.
     */
    public boolean shouldDisableOldVersion(PackageUpgradeInfo info) {
        if (info == null) {
            return false;
        }
        String disableVersion = info.getExtraParam("disable_version");
        if (disableVersion == null) {
            return false;
        }
        PackageInfo curInfo = bundleInfos.get(info.getBundleName());
        String curVer = curInfo != null ? curInfo.getVersion() : null;
        if (curVer == null) {
            return false;
        }
        // OLD_VER 表示老包
        return "OLD_VER".equals(disableVersion) ? Version.compare(info.getVersion(), curVer) > 0 : Version.compare(disableVersion, curVer) >= 0;
    }

    public void manifestForMainDocURL(final String url, final Pars.ParsManifestCallback callback) {
        PackageStat.getPackageStat().addStat("mfd", "1");
        taskQueue.addTask(new ManifestUrlTask(this, url, callback));
    }

    /**
     * Replies -100 in native service mode, 0 when already loaded, and otherwise leaves the reply
     * to a queued ReadyNotifyTask.
     */
    public void init(@Nullable ValueCallback<Long> callback) {
        ParsLogUtils.log("init ParsBundleManager");
        if (UpgradeService.getInstance().isNativeService()){
            if (callback != null) {
                callback.onReceiveValue(-100L);
            }
            ParsLogUtils.e(TAG, "native service mode should not enter this code");
            return;
        }
        if (initialized.get()) {
            if (callback != null) {
                callback.onReceiveValue(0L);
            }
        } else {
            taskQueue.addTask(new ReadyNotifyTask(this, callback));
        }
    }


    /**
     * Deletes the saved file and empties both Java maps; native routes and the initialized flag
     * are left unchanged, so initBundleInfos will not reload.
     */
    public void clear() {
        String path = getBundleInfoPath();
        if (path != null) {
            File infoFile = new File(path);
            infoFile.delete();
        }
        url2BundleMap.clear();
        bundleInfos.clear();
    }

    @Deprecated
    public boolean clearByBundle(@NonNull String bundleName) {
        return clearInfoByBundle(bundleName);
    }

    /**
     * Returns false for an unknown name. The cached manifest is deleted only when the info has
     * extra info and a manifest URL; url2BundleMap is not touched here.
     */
    public boolean clearInfoByBundle(@NonNull String bundleName) {
        PackageInfo info = bundleInfos.get(bundleName);
        if (info != null) {
            if (info.getExtraInfo() != null && info.getDownloadInfo() != null
                    && info.getDownloadInfo().manifestUrl != null) {
                com.uc.pars.api.Pars.deleteResource(info.getDownloadInfo().manifestUrl);
            }

            bundleInfos.remove(bundleName);
            stateBroadcaster.onParsBundleDelete(info);
            postSaveToBundleInfo();
            return true;
        }

        return false;
    }

    public void addObserver(IParsObserver observer) {
        stateBroadcaster.addBundleListener(observer);
    }

    public void removeObserver(IParsObserver observer) {
        stateBroadcaster.removeBundleListener(observer);
    }

    /**
     * Returns the live map, not a copy.
     */
    @VisibleForTesting
    public Map<String, PackageInfo> getPackageInfoList() {
        return bundleInfos;
    }

    @VisibleForTesting
    public ConcurrentHashMap<String, PackageInfo> getUrl2BundleList() {
        return url2BundleMap;
    }

    public final void markInitialized() {
        initialized.set(true);
    }

    public void didParsInitialized() {
        stateBroadcaster.didParsInitialized();
    }

    public void dumpNativePendingTask() {
        taskQueue.dumpPendingTask();
    }

    /**
     * Applies one upgrade entry. Response type 4 or a disable_version rule deletes the package and
     * reports null with NONE. Otherwise an entry equal to or older than a finished local package
     * is ignored, and the local info is reported with Local. Anything else replaces the entry with
     * a fresh PackageInfo, dropping earlier download states, then routes and broadcasts it;
     * downloads start only when doImmed is true or the download occasion is 1.
     */
    public void onBundleInfoUpgrade(final PackageUpgradeInfo info, @Nullable Pars.ParsPackageCallback callback, boolean doImmed) {
        if (info == null || info.getBundleName() == null) {
            return;
        }

        ParsLogUtils.w(TAG, "on upgrade result :" + info.getBundleName() + " ver:" + info.getVersion() + " resp_type:" + info.getRespType());
        if (info.getRespType() == 4 || shouldDisableOldVersion(info)) {
            updateBundleDelete(info.getBundleName());
            if (callback != null) {
                callback.onGetBundleInfo(null, Pars.ParsPackageCallback.CacheType.NONE);
            }
            PackageStat.getPackageStat(info.getBundleName()).addStat("dp", "1");
            PackageStat.getPackageStat(info.getBundleName()).commit();

            // The follow-up check is one-off: period is false and no callback is passed.
            if (getEnableUpdateAfterRoolback()) {
                PackageStat.getPackageStat(info.getBundleName()).addStat("updateafterrollback", "1");
                upgradeBundlesInner(null, null, false, null);
            }
        } else {
            PackageInfo oldInfo = bundleInfos.get(info.getBundleName());

            boolean canUpdate = false;
            PackageStat pkgStat = PackageStat.getPackageStat(info.getBundleName());

            // A missing local info, or one whose download has not finished, always leads to an
            // update.
            if (isSameOrOldPackageInfo(oldInfo, info) && oldInfo.getDownloadState() == PackageInfo.DL_STATE_FINISHED) {
                ParsLogUtils.log( "updateBundleRegular failed for version is updated. bn=" + oldInfo.getName() + ",curver" + oldInfo.getVersion() + ",infover=" + info.getVersion());
                String url = info.getBundleUrl();
                if (url != null) {
                    int idx = url.lastIndexOf("_");
                    // Records the URL tail after the last underscore, e.g. "pkg_v12.zip" gives
                    // "v12.zip"; with no underscore, the whole URL.
                    pkgStat.addStat("pn", url.substring(idx == -1 ? 0 : idx + 1));
                } else {
                    pkgStat.addStat("pne", "null");
                }
                pkgStat.addStat("pup", "0");
                pkgStat.commit();
            } else {
                pkgStat.addStat("pup", "1");
                canUpdate = true;
                ParsLogUtils.log("checkVersionValid true, current=" + oldInfo + ",target=" + info);
            }
            if (!canUpdate) {
                if (callback != null) {
                    callback.onGetBundleInfo(bundleInfos.get(info.getBundleName()), Pars.ParsPackageCallback.CacheType.Local);
                }
            } else {
                PackageInfo bundleInfo = new PackageInfo();
                bundleInfo.parseFromUpgradeInfo(info);

                bundleInfos.put(info.getBundleName(), bundleInfo);
                setBundleToRouter(bundleInfo);
                stateBroadcaster.onParsBundleLoaded(bundleInfo);
                // Without immediate download the caller hears NONE now, and the download is left
                // for a later call.
                if (!doImmed && info.getDownloadOccasion() != 1) {
                    if (callback != null) {
                        callback.onGetBundleInfo(bundleInfo, Pars.ParsPackageCallback.CacheType.NONE);
                    }
                } else {
                    List<PackageUpgradeInfo> infoList = Arrays.asList(info);
                    try(TraceEvent e = TraceEvent.scoped("PackageManager.downloadBundle")) {
                        for (PackageUpgradeInfo it : infoList) {
                            ParsLogUtils.w(TAG, "downloadBundle name : " + it.getBundleName());
                            // Occasion 3 is skipped entirely, manifest included, and the callback
                            // is not called.
                            if (it.getDownloadOccasion() == 3) {
                                continue;
                            }
                            PackageInfo packageInfo = bundleInfos.get(it.getBundleName());
                            downloadManifestInner(packageInfo, null);
                            // An empty package with empty downloads off is deleted through
                            // deleteBundleByVersions, after its manifest fetch has already been
                            // started.
                            if (it.getIsEmptyPkg() && !getEnableDownloadEmptyPackage()) {
                                ParsImpl.getInstance().deleteBundleByVersions(it.getBundleName(), null, null, null, true);
                                continue;
                            }
                            downloadBundleInner(packageInfo, callback, doImmed);
                        }
                    }
                }
            }
        }
    }

    /**
     * The package's routes are removed in Java and native before the info itself is removed.
     */
    public void updateBundleDelete(String bundleName) {
        // Routes are removed before the info, so no URL resolves to a package that is gone; the
        // save is queued and observers are told last. An unknown name does nothing.
        PackageInfo info = bundleInfos.get(bundleName);
        if (info != null) {
            removeBundleRoutes(info.getName());
            bundleInfos.remove(info.getName());
            ParsLogUtils.log("offlineBundle successfully:" + info.getName() + ", after offline in=" + bundleInfos.containsKey(info.getName()));
            taskQueue.addTask(new PackageManager$8(this, info));
            postSaveToBundleInfo();
            stateBroadcaster.onParsBundleDelete(info);
        }
    }

    /**
     * True means the incoming entry brings nothing new; a null installed version gives false. A
     * different version counts as old only if lower: installed 2.0 with incoming 1.9 gives true,
     * with 2.1 false. For the same version, hardcoded packages always count as same; otherwise the
     * extra parameters must match key by key, and then the download info must agree through an
     * empty incoming URL, the same URL, or the same non-null md5. No download info counts as same.
     */
    public boolean isSameOrOldPackageInfo(PackageInfo current, PackageUpgradeInfo info) {
        if (current == null) {
            ParsLogUtils.log("isSameOrOldPackageInfo false. current null");
            return false;
        }

        if (current.getVersion() == null) {
            return false;
        }

        if (!current.getVersion().equals(info.getVersion())) {
            ParsLogUtils.log("isSameOrOldPackageInfo false. diffver. bn" + current.getName());
            if (Version.compare(current.getVersion(), info.getVersion()) > 0) {
                ParsLogUtils.log("isSameOrOldPackageInfo true. incoming old ver");
            } else {
                return false;
            }
            return true;
        }

        if (current.isHardcode) {
            ParsLogUtils.log("isSameOrOldPackageInfo hardcode bundle same version. bn=" + current.getName());
            return true;
        }

        boolean ret = true;

        if (current.getExtraInfo() == null) {
            // Both extras null count as equal; only the current side null counts as different.
            if (info.getExtraParams() == null) {
                return true;
            }
            ParsLogUtils.log("isSamePackageInfo false. current extra null");
            return false;
        } else {
            if (info.getExtraParams() == null) {
                ParsLogUtils.log("isSamePackageInfo false. info extra null");
                // current's extras are non-null on this branch, so this returns false.
                return current.getExtraInfo() == null;
            } else if (current.getExtraInfo().size() != info.getExtraParams().size()) {
                ParsLogUtils.log("isSamePackageInfo false. extra different size. cur=" + current + ",info=" + info+ ",s1=" + current.getExtraInfo().size() + ",s2=" + info.getExtraParams().size());
                ret = false;
            }
            else {
                String key = null;
                for (Iterator<String> iter = current.getExtraInfo().keySet().iterator(); iter.hasNext(); ) {
                    key = iter.next();
                    // Sizes already match, so walking current's keys covers both maps; a key
                    // missing on the incoming side compares against null and fails.
                    if (!current.getExtraInfo().get(key).equals(info.getExtraParams().get(key))) {
                        ParsLogUtils.log("isSamePackageInfo false. extra different key=" + key + ",cur=" + current.getExtraInfo().get(key) + ",info=" + info.getExtraParams().get(key));
                        ret = false;
                        break;
                    }
                }
            }
        }

        // 再判断下载相关信息
        if (!ret) {
            return false;
        }
        if (current.getDownloadInfo() == null) {
            // 可以无
            return true;
        } else {
            if (TextUtils.isEmpty(info.getBundleUrl())) {
                ParsLogUtils.log("isSamePackageInfo true. empty new url.");
                return  true;
            }
            if (info.getBundleUrl().equals(current.getBundleUrl())) {
                ParsLogUtils.log("isSamePackageInfo true. same url.");
                return true;
            }
            String curMd5 = current.downloadInfo.md5;
            String newMd5 = info.getMd5();
            if (newMd5 != null && newMd5.equals(curMd5)) {
                ParsLogUtils.log("isSamePackageInfo true. diff url but same md5.");
                return true;
            }
            ParsLogUtils.log("isSamePackageInfo false. diff url and md5.");
            return false;
        }
    }

    /**
     * Records whether the response had entries, the cutPeak flag and the caller's source code: 0
     * from PackageManager$2, 1 from getManifestInner, 2 from PackageManager$4 and 3 from
     * PackageManager$7.
     */
    public static void reportUpgradeStat(PackageManager manager, List<PackageUpgradeInfo> list, int source, boolean cutPeak) {
        PackageStat pkgStat = PackageStat.getPackageStat();
        pkgStat.addStat("up", list != null && !list.isEmpty() ? "1" : "0");
        pkgStat.addStat("cutpeak", cutPeak ? "1" : "0");
        pkgStat.addStat("source", String.valueOf(source));
    }

    /**
     * Returns true only when a rename actually happened. With a context present, both paths come
     * out as "<filesDir>/pars/bundle-info", so nothing is moved.
     */
    public final boolean migrateOldBundleInfo() {
        String oldpath = getOldBundleInfoPath();
        String newpath = getBundleInfoPath();
        ParsLogUtils.log("handleOldVersion old=" + oldpath + ",new=" + newpath);
        if (oldpath == null || newpath == null) {
            return false;
        }
        if (oldpath.equals(newpath)) {
            return false;
        }
        return new File(oldpath).renameTo(new File(newpath));
    }

    /**
     * The JSON is built when the runnable runs, not when it is posted, so a queued save writes
     * whatever bundleInfos holds then. doNow runs it on the caller's thread. The key list is
     * logged only on API 24 and up because it uses streams.
     */
    public void postSaveToBundleInfo(final boolean doNow) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String infostr = ParsJsonParser.bundleInfosToJson(bundleInfos);
                com.uc.pars.util.IoUtils.saveFile(getBundleInfoPath(), infostr.getBytes(), false);
            }
        };
        if (doNow) {
            ParsLogUtils.log("postSaveToBundleInfo info=" + (Build.VERSION.SDK_INT >= 24 ? bundleInfos.keySet().stream().collect(Collectors.joining(", ")) : "") + ",doNow="+doNow);
        }
        if (doNow) {
            runnable.run();
        } else {
            taskQueue.addTask(runnable::run);
        }
    }

    public void postSaveToBundleInfo() {
        postSaveToBundleInfo(false);
    }

    /**
     * A known package gets its cached manifest or a downloadManifest, and its download info must
     * be non-null. An unknown one triggers a targeted upgrade for a placeholder info; the matching
     * entry becomes a temporary PackageInfo used only for the manifest download and never put into
     * bundleInfos.
     */
    public final void getManifestInner(@NonNull String bundleName, @NonNull Pars.ParsManifestCallback callback) {
        PackageInfo packageInfo = bundleInfos.get(bundleName);
        if (packageInfo != null) {
            String manifest = ParsUtils.readManifest(packageInfo.getDownloadInfo().manifestUrl);
            if (manifest != null) {
                if (callback != null) {
                    callback.onGetManifest(manifest);
                }
            } else {
                PackageStat.getPackageStat(bundleName).addStat("rme", "1");
                downloadManifest(packageInfo, callback);
            }
        } else {
            List<PackageInfo> list = new ArrayList<>();
            final PackageInfo dummy = new PackageInfo(bundleName);
            list.add(dummy);
            ParsLogUtils.log("upgrade bundle, fetch manifest : " + bundleName);
            upgradeBundleInner(null, list, new IPackageUpgradeInfoReceiver() {
                @Override
                public void onUpgradeInfoReceived(List<PackageUpgradeInfo> upgradeInfo, boolean cutPeak) {

                    ParsLogUtils.log("getManifestInner onUpgradeInfoReceived. upgradeInfo=" + upgradeInfo);
                    reportUpgradeStat(PackageManager.this, upgradeInfo, 1, cutPeak);
                    if (upgradeInfo != null) {
                        for (PackageUpgradeInfo info : upgradeInfo) {
                            if (StringUtils2.isEqual(info.getBundleName(), bundleName)) {
                                PackageInfo fetched = new PackageInfo();
                                fetched.parseFromUpgradeInfo(info);
                                downloadManifest(fetched, callback);
                                return;
                            }
                        }
                    }
                    // A response without the package, or no response, gets "".
                    callback.onGetManifest("");
                }
            });
        }
    }

    public void setEnableUpdateAfterRollback(boolean enable) {
        enableUpdateAfterRollback = enable;
    }

    public boolean getEnableUpdateAfterRoolback() {
        return enableUpdateAfterRollback;
    }

    public void loadPackageByName(@NonNull String bundleName, final Pars.ParsPackageCallback callback) {
        taskQueue.addTask(new FetchBundleTask(this, bundleName, callback));
    }

    public void setEnableAsNewComponent(boolean enable) {
        enableNewComponent.set(enable);
    }

    public void updateBundleInfoVersion() {
        String path = getVersionPath();
        File versionFile = new File(path);
        if (!versionFile.exists()) {
            try {
                ParsLogUtils.log("deleteOldVersion");
                File infoFile = new File(getBundleInfoPath());
                infoFile.delete();
                Pars.clearCache();
            } catch (Exception e) {
            }
            updateNewVersion();
        } else {
            try {
                boolean needUpdate = true;
                if (versionFile.exists()) {
                    byte[] buffer = new byte[16];
                    FileInputStream in = new FileInputStream(versionFile);
                    int n = in.read(buffer);
                    in.close();
                    if (n <= 0) {
                        return;
                    }
                    String storedVersion = new String(buffer, 0, n);
                    if (storedVersion.equals("1.0.0.1")) {
                        needUpdate = false;
                        updateNewVersion();
                    } else if (storedVersion.equals("1.0.0.2")) {
                        needUpdate = false;
                    }
                }
                if (needUpdate) {
                    try {
                        ParsLogUtils.log("deleteOldVersion");
                        File infoFile = new File(getBundleInfoPath());
                        infoFile.delete();
                        Pars.clearCache();
                    } catch (Exception e) {
                    }
                    updateNewVersion();
                }
            } catch (Exception e) {
            }
        }
    }

    public final void updateNewVersion() {
        File versionFile = new File(getVersionPath());
        ParsLogUtils.log("updateNewVersion");
        try {
            if (!versionFile.exists()) {
                versionFile.getParentFile().mkdirs();
                versionFile.createNewFile();

            }
            FileOutputStream out = new FileOutputStream(versionFile);
            out.write("1.0.0.2".getBytes());
            out.flush();
            out.close();
        } catch (Exception e) {

        }
    }

    /**
     * Null when no base dir is known yet.
     */
    public String getVersionPath() {
        String baseDir = getParsBaseDir();
        if (baseDir == null) {
            return null;
        }
        return baseDir + "/" + "ver";
    }

    /**
     * Computed once and cached; with no base dir it falls back to the old path.
     */
    public String getBundleInfoPath() {
        if (getParsBaseDir() == null) {
            bundleInfoPath = getOldBundleInfoPath();
        }
        if (bundleInfoPath == null) {
            bundleInfoPath = getParsBaseDir() + "/" + "bundle-info";
        }
        return bundleInfoPath;
    }


    public String getOldBundleInfoPath() {
        if (oldBundleInfoPath == null) {
            oldBundleInfoPath = getOldParsBaseDir() + "/" + "bundle-info";
        }
        return oldBundleInfoPath;
    }

    public boolean getEnableNewComponent() {
        return enableNewComponent.get();
    }

    public ParsEnvDelegate getParsEnvDelegate() {
        return envDelegate;
    }

    public void setEnvDelegate(DefaultParsEnvDelegate envDelegate1) {
        envDelegate = envDelegate1;
    }

    /**
     * Builds a new HashMap of URL to package name, so callers may change it without affecting
     * routing.
     */
    public Map<String, String> getUrl2BundleNameMap() {
        Map<String, String> ret = new HashMap<>();
        Set<Map.Entry<String, PackageInfo>> entries = url2BundleMap.entrySet();
        for (Map.Entry<String, PackageInfo> e : entries) {
            PackageInfo info = e.getValue();
            if (info != null) {
                ret.put(e.getKey(), info.name);
            }
        }
        return ret;
    }

    /**
     * 配置升级间隔，单位毫秒
     */
    public synchronized void setCheckUpdateInterval(int interval) {
        this.checkUpdateInterval = interval;
    }

    public Pars.Sorter getBundleSorter() {
        return bundleSorter;
    }

    /**
     * The config is in minutes: "5" gives 300000 ms; "0" or a negative number stores -1, which
     * stops periodic rescheduling; text that is not a number leaves the interval unchanged.
     */
    public synchronized void setCheckUpdateIntervalConfig(String config) {
        if (StringUtils2.isEmpty(config)) {
            return;
        }
        try {
            int min = Integer.parseInt(config);
            setCheckUpdateInterval(min > 0 ? min * 60 * 1000 : -1);
        } catch (Throwable e) {
        }
    }

    /**
     * Synchronized together with both setters.
     */
    public synchronized int getCheckUpdateInterval() {
        return checkUpdateInterval;
    }
}
