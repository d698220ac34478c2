/*
 * Keeps an in-memory map of bundles keyed by name, persists it as a JSON object with a "data"
 * array at the bundle info path, and drives checking, downloading, unzipping and removing those
 * bundles. Most public entry points post their work to one worker thread, while getter and list
 * callbacks are delivered through the main-looper handler. The saved file is read once, on the
 * first getBundle or initBundles call. An upgrade runs from checkUpgrades through the upgrade
 * checker's callback into handleUpgradeResult and requestBundle, then downloadBundle hands a task
 * to the download manager, whose completion reaches onDownloadFinished and
 * installDownloadedBundle. Each state change ends with saveBundles rewriting the whole file from
 * the map.
 */
package com.uc.ucache.bundlemanager;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.archive2.ZipExtractor;
import app.cache.util.BundleEventLogger;
import app.cache.util.BundleFileStore;
import app.cache.util.CacheUtils;
import app.ucache.BundleManagerHolder;

import com.uc.quark.QuarkDownloader;
import com.uc.ucache.base.UCacheRequest;
import com.uc.ucache.base.UCacheResponse;
import com.uc.ucache.base.UCacheThread;
import com.uc.ucache.upgrade.UpgradeChecker;
import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.feature.ucache.adapter.DownloadSaveAdapter;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ucache.bundle.BundleHandlerRegistry;
import app.util5.StringUtils2;
import callback.ResponseSaveCallback;
import common.VersionComparator;

/**
 * Registers itself as the download manager's back-reference in the constructor, so finished
 * downloads can be handed back to this manager for installing.
 */
public class UCacheBundleManager implements UCacheBundleDownloadManager.BundleManagerRef {
    /**
     * Volatile so that the unsynchronized first check in getInstance sees a fully constructed
     * manager.
     */
    private static volatile UCacheBundleManager instance;
    private BundleConfigProvider configProvider;
    /**
     * Flipped exactly once by getAndSet, so only the first of getBundle or initBundles loads the
     * saved file; both callers hold this object's monitor while doing so.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Bundle name to its current info; a ConcurrentHashMap, so it rejects null keys and values and
     * may be read from the main thread while the worker thread writes it.
     */
    final ConcurrentHashMap<String, UCacheBundleInfo> bundles = new ConcurrentHashMap<>();
    /**
     * Handler bound to the main looper, used so getter, list and result callbacks run on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Single worker thread; posting mutations here runs them one at a time in posting order.
     */
    private final UCacheThread workThread = new UCacheThread("uCacheBundleThread");
    private final UCacheBundleDownloadManager downloadManager = new UCacheBundleDownloadManager();
    private final UpgradeChecker upgradeChecker;
    /**
     * Builds bundle infos from saved JSON or from upgrade records, and answers feature and
     * download-permission checks.
     */
    final BundleHandlerRegistry infoFactory;
    /**
     * Fans load, download and offline events out to the registered store listeners.
     */
    final BundleListenerDispatcher persister;

    /**
     * Wires the download manager back to this instance before anything can post a download.
     */
    private UCacheBundleManager() {
        this.downloadManager.setBundleManager(this);
        this.upgradeChecker = new UpgradeChecker();
        this.infoFactory = new BundleHandlerRegistry();
        this.persister = new BundleListenerDispatcher();
    }

    /**
     * Double-checked lazy singleton; the field is volatile.
     */
    public static UCacheBundleManager getInstance() {
        if (com.uc.ucache.bundlemanager.UCacheBundleManager.instance != null) {
            return com.uc.ucache.bundlemanager.UCacheBundleManager.instance;
        }
        synchronized (com.uc.ucache.bundlemanager.UCacheBundleManager.class) {
            if (com.uc.ucache.bundlemanager.UCacheBundleManager.instance == null) {
                com.uc.ucache.bundlemanager.UCacheBundleManager.instance = new UCacheBundleManager();
            }
            return com.uc.ucache.bundlemanager.UCacheBundleManager.instance;
        }
    }

    /**
     * An empty or missing file returns at once and leaves the map untouched; otherwise each parsed
     * entry needs a non-blank name and version, and it replaces the mapped info only when
     * newerThan says it is newer.
     */
    private synchronized void loadBundlesFromDisk() {
        long readStart = System.currentTimeMillis();
        String bundleInfo = BundleFileStore.readFile(BundlePaths.getBundleInfoPath());
        if (TextUtils.isEmpty(bundleInfo)) {
            return;
        }
        long parseStart = System.currentTimeMillis();
        BundleHandlerRegistry registry = this.infoFactory;
        UCacheBundleInfo bundleInfo1 = null;
        JSONArray bundleInfoList = null;
        try {
            // Malformed JSON is swallowed, leaving the list null, so nothing is loaded and no
            // listeners are notified.
            bundleInfoList = new JSONObject(bundleInfo).getJSONArray("data");
        } catch (JSONException e) {
        }
        ArrayList<UCacheBundleInfo> bundles = null;
        if (bundleInfoList != null) {
            bundles = new ArrayList<>();
            for (int i = 0; i < bundleInfoList.length(); ++i) {
                bundleInfo1 = registry.parseBundleInfo(bundleInfoList.optJSONObject(i));
                if (bundleInfo1 != null) {
                    bundles.add(bundleInfo1);
                }
            }
        }
        List<UCacheBundleInfo> infos = bundles;
        if (infos != null && !infos.isEmpty()) {
            long start = System.currentTimeMillis();
            for (UCacheBundleInfo info : infos) {
                boolean isValid = (info == null || StringUtils2.isBlank(info.getName()) || StringUtils2.isBlank(info.getVersion()) ? false : true);
                if (isValid && info.newerThan(this.bundles.get(info.mName))) {
                    this.bundles.put(info.mName, info);
                }
            }
            long joinEnd = System.currentTimeMillis();
            // Listeners hear about the whole map only when at least one entry parsed; the
            // old-version cleanup is then queued on the worker thread instead of running inline in
            // this synchronized method.
            this.persister.notifyAllLoaded(this.bundles);
            this.workThread.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    com.uc.ucache.bundlemanager.UCacheBundleManager.cleanOldVersions(UCacheBundleManager.this);
                }
            });
        }
    }

   /**
    * A null getter is ignored; on the main thread the callback runs inline, otherwise it is
    * posted, so getters always hear back on the main looper.
    */
   final void notifyGetter(IUCacheBundleInfoGetter getter, UCacheBundleInfo info, IUCacheBundleInfoGetter.CacheType cacheType) {
        if (getter == null) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            getter.onCacheTypeChosen(info, cacheType);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    getter.onCacheTypeChosen(info, cacheType);
                }
            });
        }
    }

    /**
     * Decides between the local copy and a fresh download. For example, local 1.0 that is unzipped
     * against an upgrade to 1.2 gives compare < 0, so a download starts; local 1.2 that is
     * unzipped against 1.2 is returned as Local; local 1.2 in any other download state is fetched
     * again.
     */
    private void requestBundle(final BundleUpgradeInfo upgrade, final UCacheRequest.Priority priority, final IUCacheBundleInfoGetter getter) {
        if (upgrade == null || upgrade.getName() == null) {
            return;
        }
        // state 4 drops the local bundle instead of upgrading it
        if (upgrade.getDownloadState() == 4) {
            this.removeBundle(upgrade.getName());
            this.notifyGetter(getter, null, IUCacheBundleInfoGetter.CacheType.NONE);
            return;
        }
        ConcurrentHashMap<String, UCacheBundleInfo> bundles = this.bundles;
        final UCacheBundleInfo info = bundles.get(upgrade.getName());
        boolean upgrading = false;
        if (info == null || VersionComparator.compare(info.getVersion(), upgrade.getVersion()) < 0 || info.getDownloadState() != UCacheBundleInfo.DL_STATE_UNZIPED) {
            upgrading = true;
            if (info != null) {
                info.getVersion();
            }
        } else {
            info.getVersion();
        }
        if (!upgrading) {
            this.notifyGetter(getter, info, IUCacheBundleInfoGetter.CacheType.Local);
            return;
        }
        // The new info replaces the mapped one before any download, so later lookups already see
        // the target version; a null from the factory is reported to the getter as NONE.
        UCacheBundleInfo bundle = this.infoFactory.createBundleInfo(upgrade);
        if (bundle == null) {
            this.notifyGetter(getter, bundle, IUCacheBundleInfoGetter.CacheType.NONE);
            return;
        }
        bundles.put(bundle.getName(), bundle);
        this.persister.notifyLoaded(bundle);
        // Only occasion 1 downloads right away; any other occasion is just recorded in the map,
        // and the getter gets NONE.
        boolean isOnline = upgrade.getDlOccasion() == 1;
        if (!isOnline) {
            this.notifyGetter(getter, bundle, IUCacheBundleInfoGetter.CacheType.NONE);
            return;
        }
        // The single-element list is looped over, and each download is posted to the worker
        // thread; the info is looked up by name when it runs, so a later replacement in the map is
        // what gets downloaded.
        final UpgradeLoadListener loadListener = new UpgradeLoadListener(this, upgrade, getter);
        List<BundleUpgradeInfo> upgradeList = Arrays.asList(upgrade);
        for (final BundleUpgradeInfo item : upgradeList) {
            this.workThread.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    com.uc.ucache.bundlemanager.UCacheBundleManager.this.downloadBundle(bundles.get(item.getName()), priority, loadListener);
                }
            });
        }
    }

    /**
     * Serializes every non-null mapped info into the "data" array and overwrites the file. An
     * empty map writes an empty string, which loadBundlesFromDisk treats as nothing to load.
     * Returns the write result.
     */
    final boolean saveBundles() {
        String bundleInfo = BundlePaths.getBundleInfoPath();
        ConcurrentHashMap<String, UCacheBundleInfo> bundles = this.bundles;
        String jsonStr;
        if (bundles != null && !bundles.isEmpty()) {
            JSONObject jsonObject = new JSONObject();
            JSONArray bundleArray = new JSONArray();
            try {
                jsonObject.put("data", bundleArray);
            } catch (JSONException e) {
                return BundleFileStore.writeFile(bundleInfo, "".getBytes(), false);
            }
            for (UCacheBundleInfo bundleInfo2 : bundles.values()) {
                if (bundleInfo2 == null) {
                    continue;
                }
                JSONObject jsonObject1 = new JSONObject();
                bundleInfo2.serializeTo(jsonObject1);
                bundleArray.put(jsonObject1);
            }
            jsonStr = jsonObject.toString();
        } else {
            jsonStr = "";
        }
        return BundleFileStore.writeFile(bundleInfo, jsonStr.getBytes(), false);
    }

    /**
     * Extracts the zip into a sibling named dest + "_new", then deletes dest and renames the new
     * directory over it, so a failed extraction leaves the old copy in place. For example, dest
     * ".../a_1.2" extracts first into ".../a_1.2_new". A missing source gives false, and any
     * throwable is reported and gives false.
     */
    final boolean installFile(String src, String dest) {
        File file = new File(src);
        if (!file.exists()) {
            return false;
        }
        String version = dest + "_new";
        try {
            ZipExtractor.extractZip(src, version);
            if (new File(version).exists()) {
                BundleFileStore.deleteFile(dest);
                new File(version).renameTo(new File(dest));
                return true;
            }
            return false;
        } catch (Throwable e) {
            ExceptionReporter.report(e);
            return false;
        }
    }

    /**
     * Acts only on a mapped bundle that has a path: deletes its files, drops it from the map,
     * saves, then tells listeners it went offline. A mapped bundle without a path stays.
     */
    private void removeBundle(String bundleName) {
        ConcurrentHashMap<String, UCacheBundleInfo> bundles = this.bundles;
        UCacheBundleInfo info = bundles.get(bundleName);
        if (info != null && info.getPath() != null) {
            BundleFileStore.deleteFile(info.getPath());
            bundles.remove(info.getName());
            this.saveBundles();
            info.getName();
            this.persister.notifyOffline(info);
        }
    }

    /**
     * Asks the upgrade checker about the given infos; the checker's answer is bounced onto the
     * worker thread before handleUpgradeResult runs, so result handling never runs on the
     * checker's thread.
     */
    private void checkUpgrades(final List<UCacheBundleInfo> infos, boolean isFirstCheck, final UCacheRequest.Priority priority, final IUCacheBundleInfoGetter getter) {
        if (infos != null) {
            for (UCacheBundleInfo info : infos) {
                if (info == null) {
                    continue;
                }
                info.getName();
                info.getVersion();
            }
        }
        ValueCallback2<List<BundleUpgradeInfo>> callback = new ValueCallback2<List<BundleUpgradeInfo>>() {
            @Override
            public void accept(List<BundleUpgradeInfo> upgrades) {
                final List<BundleUpgradeInfo> result = upgrades;
                workThread.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        handleUpgradeResult(UCacheBundleManager.this, infos, result, priority, getter);
                    }
                });
            }
        };
        this.upgradeChecker.checkUpgrade(infos, isFirstCheck, callback);
    }

    /**
     * Upgrade check tied to one caller's getter and priority; always passes false as the
     * first-check flag.
     */
    static void enqueueBundles(UCacheBundleManager manager, List infos, UCacheRequest.Priority priority, IUCacheBundleInfoGetter getter) {
        manager.checkUpgrades(infos, false,  priority, getter);
    }

    /**
     * Background check with no getter or priority, so downloads fall back to MEDIUM and getter
     * notifications are dropped.
     */
    static void upgradeBundles(UCacheBundleManager manager, List infos) {
        manager.checkUpgrades(infos,  false, null, null);
    }

    /**
     * A null callback is skipped; otherwise the list is delivered on the main thread.
     */
    static void notifyList(com.uc.ucache.bundlemanager.UCacheBundleManager manager, BundleListCallback callback, List bundleList) {
        if(callback == null) {
            return;
        }

        manager.mainHandler.post(new Runnable() {
            public void run() {
                callback.onBundleListLoaded(bundleList);
            }
        });
    }

    /**
     * For each bundle whose path lies under <root><type>/new/<name> (root "/r/", type "js" and
     * name "a" give "/r/js/new/a"), lists that directory through an ExcludeFileFilter built with
     * the current path, deletes each listed entry recursively, then deletes the file at
     * getBundlePath. A null path is only logged.
     */
    static void cleanOldVersions(UCacheBundleManager manager) {
        ConcurrentHashMap<String, UCacheBundleInfo> bundleMap = manager.bundles;
        Iterator bundleIterator = bundleMap.values().iterator();

        while (bundleIterator.hasNext()) {
            Object bundle = bundleIterator.next();
            String bundleDir = BundlePaths.bundleRootDir + ((UCacheBundleInfo)bundle).getBundleType() + "/new/" + ((UCacheBundleInfo)bundle).getName();
            String bundlePath = ((UCacheBundleInfo)bundle).getPath();
            String verbose = ((UCacheBundleInfo)bundle).getName() + "_" + ((UCacheBundleInfo)bundle).getVersion();
            if(bundlePath == null) {
                BundleEventLogger.logWarning(((UCacheBundleInfo)bundle).getName(), verbose + ":current bundle path is null.");
            }
            else if(bundlePath.startsWith(bundleDir)) {
                File newestFile = new File(((UCacheBundleInfo)bundle).getPath());
                String[] files = new File(bundleDir).list(new ExcludeFileFilter(manager, bundleDir, newestFile));
                if(files != null) {
                    String[] fileNames = files;
                    for(int i = 0; i < fileNames.length; ++i) {
                        BundleFileStore.deleteRecursive(new File(bundleDir, fileNames[i]));
                    }
                }

                if(BundleFileStore.deleteFile(BundlePaths.getBundlePath(((UCacheBundleInfo)bundle)))) {
                    BundlePaths.getBundlePath(((UCacheBundleInfo)bundle));
                }
            }
        }

    }

    /**
     * Posts to the main thread. installBundle passes 0 when installed, 1 when an equal or newer
     * version is already mapped, 2 when extraction fails and 3 for an unknown source type.
     */
    static void postResult(UCacheBundleManager manager, BundleTag tag, int result, Object data) {
        manager.mainHandler.post(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Queues a full save on the worker thread, so it runs after any work already posted there.
     */
    static void scheduleSave(com.uc.ucache.bundlemanager.UCacheBundleManager manager) {
        manager.workThread.getHandler().post(new Runnable() {
            public void run() {
                manager.saveBundles();
            }
        });
    }

    /**
     * Upgrades are first ordered by the provider's bundle list, or by null when no provider is
     * set. An upgrade whose feature check reports in-use is skipped, unless a getter is waiting or
     * debug mode is on. Upgrades named in the request carry the getter; any others download
     * silently. The map is then saved, and online bundles left in the error state are retried.
     */
    static void handleUpgradeResult(UCacheBundleManager mgr, List<UCacheBundleInfo> infos, List<BundleUpgradeInfo> bundleUpgrades, UCacheRequest.Priority priority, IUCacheBundleInfoGetter getter) {
        boolean requested = false;
        if (bundleUpgrades != null && !bundleUpgrades.isEmpty()) {
            BundleConfigProvider provider = mgr.configProvider;
            CacheUtils.sortByPriority(bundleUpgrades, provider != null ? provider.getBundles() : null);
            for (BundleUpgradeInfo upgrade : bundleUpgrades) {
                boolean found = false;
                // Matching is by exact name against the infos that started this check.
                for (UCacheBundleInfo info : infos) {
                    if (info.getName().equals(upgrade.getName())) {
                        found = true;
                        break;
                    }
                }
                String bundleType = upgrade.getBundleType();
                String bundleName = upgrade.getName();
                boolean checkFailed = mgr.infoFactory.checkFeature(bundleType, bundleName);
                if (checkFailed && getter == null && !BundleManagerHolder.isDebugMode()) {
                    BundleEventLogger.logWarning(upgrade.getName(), "do upgrade bundle when bundle in use.");
                } else if (found) {
                    mgr.requestBundle(upgrade, priority, getter);
                    requested = true;
                } else {
                    mgr.requestBundle(upgrade, priority, null);
                }
            }
            mgr.saveBundles();
        }
        // Covers a null or empty result and a result with no name in common with the request;
        // either way the getter still gets a NONE answer.
        if (!requested) {
            mgr.notifyGetter(getter, null, IUCacheBundleInfoGetter.CacheType.NONE);
        }
        ConcurrentHashMap<String, UCacheBundleInfo> bundles = mgr.bundles;
        if (bundles != null) {
            ArrayList<UCacheBundleInfo> failedBundles = new ArrayList<>();
            for (UCacheBundleInfo info : bundles.values()) {
                // Retries only bundles marked for immediate download (occasion 1) whose last
                // attempt ended in the error state; BundleCacheUpdater receives each retry's
                // result.
                if (info.getDownloadInfo().dlOccasion == 1 && info.getDownloadState() == UCacheBundleInfo.DL_STATE_ERROR) {
                    failedBundles.add(info);
                }
            }
            if (failedBundles.size() > 0) {
                BundleCacheUpdater updater = new BundleCacheUpdater(mgr);
                for (UCacheBundleInfo info : failedBundles) {
                    mgr.downloadBundle(info, null, updater);
                }
            }
        }
    }

   /**
    * Type 0 means the payload is in memory and is first written to <versioned path>.bundle; any
    * other type means the downloader already saved it at getSavePath. Returns true only when
    * extraction and the save that follows both succeed.
    */
   static boolean installDownloadedBundle(UCacheBundleManager mgr, UCacheBundleDownloadManager.ResponseData data, UCacheBundleInfo info) {
       String verbose;
        String bundlePath = BundlePaths.getVersionedBundlePath(info);
        boolean isRawData = data.getType() == 0;
        if (isRawData) {
            verbose = bundlePath + ".bundle";
            BundleFileStore.deleteFile(verbose);
            try {
                BundleFileStore.saveData(verbose, data.getData(), false);
            } catch (Exception e) {
                info.getName();
                e.toString();
                info.setDownloadState(UCacheBundleInfo.DL_STATE_ERROR);
                mgr.bundles.put(info.getName(), info);
                BundleEventLogger.logState(info);
                mgr.saveBundles();
                return false;
            }
        } else {
            verbose = data.getSavePath();
        }
        // Whatever the outcome, the info is put back in the map, logged and saved, so the error or
        // unzipped state survives a restart.
        boolean extracted = mgr.installFile(verbose, bundlePath);
        if (!extracted) {
            info.setDownloadState(UCacheBundleInfo.DL_STATE_ERROR);
        } else {
            info.setPath(bundlePath);
            info.setDownloadState(UCacheBundleInfo.DL_STATE_UNZIPED);
            mgr.infoFactory.onDownloadFinished(info);
        }
        mgr.bundles.put(info.getName(), info);
        BundleEventLogger.logState(info);
        return mgr.saveBundles() && extracted;
    }

    public BundleHandlerRegistry getBundleInfoFactory() {
        return this.infoFactory;
    }

    /**
     * First call loads the saved file on the caller's thread; as both this and initBundles lock
     * this object, a load already underway finishes before the lookup. Unknown names give null.
     */
    public synchronized UCacheBundleInfo getBundle(String bundleName) {
        if (!this.initialized.getAndSet(true)) {
            this.loadBundlesFromDisk();
        }
        if (this.bundles.containsKey(bundleName)) {
            return this.bundles.get(bundleName);
        }
        return null;
    }

    /**
     * Non-blocking warm-up that loads the saved file on the worker thread unless a load already
     * ran.
     */
    public void initBundles() {
        workThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (UCacheBundleManager.this) {
                    if (!initialized.getAndSet(true)) {
                        loadBundlesFromDisk();
                    }
                }
            }
        });
    }

    /**
     * A mapped bundle that the factory allows is returned as Local. An unknown or disallowed one
     * is sent through an upgrade check as a fresh info carrying only the name and product, with
     * the caller's getter.
     */
    public void loadBundleByName(final String name, final UCacheRequest.Priority priority, final IUCacheBundleInfoGetter getter, final String product) {
        workThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(bundles.containsKey(name)) {
                    UCacheBundleInfo info = bundles.get(name);
                    if(info == null || !infoFactory.allowDownload(info)) {
                        enqueueBundles(UCacheBundleManager.this, Arrays.asList(new UCacheBundleInfo(name).setProduct(product)), priority, getter);
                        BundleEventLogger.logWarning(info != null ? info.getName() : "", "call loadBundleByName, bsundle is invalid.");
                    }
                    else {
                        notifyGetter(getter, bundles.get(name), IUCacheBundleInfoGetter.CacheType.Local);
                    }
                }
                else {
                    enqueueBundles(UCacheBundleManager.this, Arrays.asList(new UCacheBundleInfo(name).setProduct(product)), priority, getter);
                }
            }
        });
    }

    /**
     * Only names not already in the map are checked, and force goes through as the first-check
     * flag. For example, ["a","b"] with "a" mapped checks only "b". An empty or null list, or one
     * that is fully known, gets NONE at once.
     */
    public void prefetchBundles(final List<String> bundles, final boolean force, final IUCacheBundleInfoGetter getter) {
        workThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(bundles != null && bundles.size() > 0) {
                    ArrayList<UCacheBundleInfo> infos = new ArrayList<>();
                    Iterator<String> iterator = bundles.iterator();

                    while(true) {
                        if(iterator == null || !iterator.hasNext()) {
                            break;
                        }
                        String bundleName = iterator.next();
                        if(UCacheBundleManager.this.bundles.containsKey(bundleName)) {
                            continue;
                        }
                        infos.add(new UCacheBundleInfo(bundleName));
                    }
                    if(infos.size() > 0) {
                        checkUpgrades(infos, force, null, getter);
                        return;
                    }
                    notifyGetter(getter, null, IUCacheBundleInfoGetter.CacheType.NONE);
                }
                else {
                    notifyGetter(getter, null, IUCacheBundleInfoGetter.CacheType.NONE);
                }
            }
        });
    }

    /**
     * Installs on the worker thread, then reports through the download manager. The listener must
     * be a DownloadCompleteCallback and any save callback a DownloadSaveAdapter, since both are
     * cast. After a successful install the downloader's finished task is deleted, passing true.
     */
    public void onDownloadFinished(final UCacheBundleDownloadManager.ResponseData data, final DownloadTask2 task, final UCacheBundleInfo info, final BundleStoreListener listener) {
        this.workThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                boolean ok = installDownloadedBundle(UCacheBundleManager.this, data, info);
                UCacheBundleDownloadManager.DownloadCompleteCallback callback = (UCacheBundleDownloadManager.DownloadCompleteCallback) listener;
                UCacheResponse response = callback.response;
                UCacheBundleDownloadManager.postResult(callback.downloadManager, callback.bundleInfo, callback.task, response);
                ResponseSaveCallback saveCallback = response.saveCallback;
                if (saveCallback != null) {
                    DownloadSaveAdapter adapter = (DownloadSaveAdapter) saveCallback;
                    if (ok) {
                        QuarkDownloader downloader = QuarkDownloader.getInstance();
                        app.download3.DownloadTask2 downloadTask = adapter.task;
                        downloader.deleteTask(downloadTask.getTaskId(), downloadTask.getUrl(), downloadTask.getFilePath(), true);
                    }
                }
            }
        });
    }

    /**
     * Source type 1 means srcPath is a zip on disk. Type 2 means srcPath is an asset that is first
     * copied to <root>hardcode/<name>. Any other type reports 3 without touching the map.
     */
    public void installBundle(final UCacheBundleInfo info, final String srcPath, final int sourceType) {
        workThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(bundles.containsKey(info.getName())) {
                    // An equal or newer mapped version wins. For example, 2.0 installed and 1.9
                    // offered reports 1 and installs nothing.
                    if(VersionComparator.compare((bundles.get(info.getName())).getVersion(), info.getVersion()) >= 0) {
                        postResult(UCacheBundleManager.this, null, 1, info);
                        return;
                    }
                }
                String bundlePath = BundlePaths.getVersionedBundlePath(info);
                if (sourceType == 1) {
                    boolean extracted = installFile(srcPath, bundlePath);
                    if(!extracted) {
                        postResult(UCacheBundleManager.this, null, 2, info);
                        return;
                    }
                }
                else if(sourceType == 2) {
                    // The hardcode directory is created when missing so the FileOutputStream below
                    // can open its target.
                    String hardcodePath = BundlePaths.bundleRootDir + "hardcode";
                    if(!StringUtils2.isBlank(hardcodePath)) {
                        File dirFile = new File(hardcodePath);
                        if(!dirFile.exists()) {
                            dirFile.mkdirs();
                        }
                    }

                    hardcodePath += "/" + info.getName();
                    AssetManager assets = BundleManagerHolder.appContext.getAssets();
                    if(assets != null) {
                        InputStream assetInput = null;
                        FileOutputStream fileOstream = null;
                        try {
                            assetInput = assets.open(srcPath);
                            fileOstream = new FileOutputStream(hardcodePath);
                            // Streams the asset in 8096-byte chunks until read returns -1.
                            byte[] buf = new byte[8096];

                            int pos;
                            while(true) {
                                pos = assetInput.read(buf);
                                if(pos == -1) {
                                    break;
                                }
                                fileOstream.write(buf, 0, pos);
                            }
                        }
                        catch(Exception e) {
                        }
                        finally {
                            if(assetInput != null) {
                                try {
                                    assetInput.close();
                                }
                                catch(IOException e2) {
                                    ExceptionReporter.report(e2);
                                }
                            }
                            if(fileOstream != null) {
                                try {
                                    fileOstream.close();
                                }
                                catch(IOException e) {
                                    ExceptionReporter.report(e);
                                }
                            }
                        }
                    }

                    boolean extracted = installFile(hardcodePath, bundlePath);
                    if(!extracted) {
                        postResult(UCacheBundleManager.this, null, 2, info);
                        return;
                    }
                }
                else {
                    postResult(UCacheBundleManager.this, null, 3, info);
                    return;
                }

                // Mirrors installDownloadedBundle's success path: path and unzipped state are set,
                // the map updated, the factory told, the map saved, listeners notified, and then 0
                // is posted.
                info.setPath(bundlePath);
                info.setDownloadState(UCacheBundleInfo.DL_STATE_UNZIPED);
                bundles.put(info.getName(), info);
                infoFactory.onDownloadFinished(info);
                saveBundles();
                info.getName();
                info.getVersion();
                persister.notifyDownload(bundles.get(info.getName()));
                postResult(UCacheBundleManager.this, null, 0, info);
            }
        });
    }

    public void setConfigProvider(BundleConfigProvider configProvider) {
        this.configProvider = configProvider;
    }

    /**
     * Snapshots every mapped bundle on the worker thread and sends the snapshot for a background
     * upgrade check without a getter.
     */
    public void refreshBundles() {
        workThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                List<UCacheBundleInfo> infos = new ArrayList<>(bundles.values());
                infos.size();
                upgradeBundles(UCacheBundleManager.this, infos);
            }
        });
    }

    public void addStoreListener(BundleStateListener listener) {
        persister.addListener(listener);
    }

    /**
     * Queued so removal cannot overlap other map changes running on the worker thread.
     */
    public void removeBundleAsync(final String bundName) {
        workThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                removeBundle(bundName);
            }
        });
    }

    public void downloadBundleAsync(final UCacheBundleInfo info, final UCacheRequest.Priority priority, final BundleResultCallback callback) {
        workThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                downloadBundle(info, priority, callback);
            }
        });
    }

    /**
     * A null info is ignored and a null priority becomes MEDIUM. The stored ETag and Last-Modified
     * values go out as conditional request headers, so the server can answer that nothing changed.
     * The info rides along as the task tag.
     */
    final void downloadBundle(UCacheBundleInfo info, UCacheRequest.Priority priority, BundleResultCallback callback) {
        if (info != null) {
            DownloadTask2 downloadTask = DownloadTask2.create();
            downloadTask.setBundleName(info.getName());
            downloadTask.setReserved(info.getDownloadInfo().reserved);
            if (priority == null) {
                priority = UCacheRequest.Priority.MEDIUM;
            }
            downloadTask.setPriority(priority);
            downloadTask.setVersion(info.getVersion());
            downloadTask.setUrl(info.getDownloadInfo().bundleUrl);
            downloadTask.setRedirectUrl(info.getDownloadInfo().secBundleUrl);
            downloadTask.setChecksum(info.getDownloadInfo().md5);
            downloadTask.setTag(info);
            downloadTask.setMaxRetry(info.getDownloadInfo().maxRetry);
            downloadTask.setScene(info.getExtraParam("modify_time"));
            downloadTask.addHeader("If-None-Match", info.mETag);
            downloadTask.addHeader("If-Modified-Since", info.mLastModified);
            this.downloadManager.postRegisterTask(downloadTask, callback);
        }
    }

    /**
     * Copies the map's values on the worker thread, then hands that copy to notifyList for the
     * main thread.
     */
    public void listBundles(final BundleListCallback callback) {
        workThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                List<UCacheBundleInfo> bundleList = new ArrayList<>();
                for (Map.Entry<String, UCacheBundleInfo> bundleEntry : bundles.entrySet()) {
                    bundleList.add(bundleEntry.getValue());
                }
                notifyList(UCacheBundleManager.this, callback, bundleList);
            }
        });
    }

    /**
     * Supplies the ordering that handleUpgradeResult sorts upgrades by; it may be left unset.
     */
    public interface BundleConfigProvider {
        /** Bundle names in download priority order; null when there is none. */
        List getBundles();
    }

    /**
     * Returns the live concurrent map itself, so callers see later changes and any writes go
     * straight into the manager's state.
     */
    public Map<String, UCacheBundleInfo> getBundles() {
        return bundles;
    }

    /**
     * Carries no methods of its own; onDownloadFinished casts any listener it gets to
     * DownloadCompleteCallback.
     */
    public interface BundleStoreListener {
    }
}
