/*
 * Acts as the process-wide entry point for a resource-cache and bundle-upgrade system, handing
 * each call to ResourceServiceImpl (cached resources and bundle indexes), UpgradeService (bundle
 * info, upgrades and downloads), DownloadService or the native ParsJNI layer. The constructor
 * loads the native library and reads the native setting keys. initService then wires the resource
 * service to the upgrade service and moves InitState to INITED once upgrade initialization reports
 * back. Most resource queries fall back to null, false or -1 until initService has assigned
 * resourceService. Upgrade and manifest requests wait in PendingTasks until a non-null environment
 * delegate is set.
 */
package com.uc.pars;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.VisibleForTesting;

import com.uc.pars.api.HardCodeData;
import com.uc.pars.api.IDownloadProvider;
import com.uc.pars.api.IParsObserver;
import com.uc.pars.api.Pars;
import com.uc.pars.api.Resource;
import com.uc.pars.bundle.PackageInfo;
import com.uc.pars.bundle.PackageManager;
import com.uc.pars.impl.ResourceServiceImpl;
import com.uc.pars.statistic.PackageStat;
import com.uc.pars.upgrade.UpgradeService;
import com.uc.pars.upgrade.adapter.DefaultParsEnvDelegate;
import com.uc.pars.upgrade.adapter.ParsEnvDelegate;
import com.uc.pars.util.ParsLogUtils;
import com.uc.pars.util.TraceEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Single shared instance reached through getInstance; the native library is loaded while this
 * instance is constructed.
 */
public class ParsImpl {

  public static final String CMS_PARS_CHECKUPDATE_INTERVAL = "cms_pars_checkupdate_interval";
  public static final String CMS_PARS_DISABLE_HD_BNLIST = "cms_pars_disable_hardcode_bnlist";
  public static final String CMS_PARS_DOWNLOAD_EMPTY_PACKAGE = "cms_pars_download_empty_package";
  public static final String CMS_PARS_ENABLE_AS_NEWCOMPONENT = "cms_pars_enable_as_newcomponent";
  public static final String CMS_PARS_ENABLE_EXT_DOWNLOADER = "cms_pars_enable_ext_downloader";
  public static final String CMS_PARS_MEMORY_CONFIG = "cms_pars_memory_config";
  public static final String CMS_PARS_MEMORY_PRELOAD_BUNDLES = "cms_pars_memory_preload_bundles";
  public static final String CMS_PARS_SAFE_DELETE_BUNDLES = "cms_pars_safe_delete_bundles";
  public static final String CMS_PARS_SAFE_DELETE_ENABLE = "cms_pars_safe_delete_enable";
  public static final String CMS_PARS_UPDATE_AFTER_ROLLBACK = "cms_pars_update_after_roolback";
  public static final String PARS_SET_MIME_TYPE_CONFIG = "cms_pars_mime_type_config";
  public static final String PARS_WAIT_PENDING_CONFIG = "cms_pars_wait_pending_config";
  public static final String TEST_PARS_MOCK_CUTPEAK = "mock_cut_peak";

  /**
   * Captured when the Holder class creates the singleton, i.e. on the first getInstance call, and
   * returned unchanged by getInitTime.
   */
  public final long initTime = System.currentTimeMillis();
  /**
   * Shared progress marker written by loadNativeLibrary, initService and
   * initNetworkHostingService, and read by isInitialized, isNativeReady and
   * ParsInfoImpl.getInitStages.
   */
  public final InitState initState = new InitState();
  /**
   * Holds upgrade and manifest work until setEnvDelegate receives a non-null delegate.
   */
  public final PendingTasks pendingTasks = new PendingTasks();
  /**
   * Volatile because initService assigns it under the lock on this, while most methods read it
   * without locking; it stays null until initService runs.
   */
  public volatile ResourceServiceImpl resourceService;
  public final UpgradeService upgradeService = UpgradeService.getInstance();

  public final Pars.ParsInfo parsInfo = new ParsInfoImpl();
  /**
   * Set by initService; volatile so that getContext on any thread sees the assignment.
   */
  public volatile Context context;
  /**
   * Starts true and is flipped only by onPause and onResume.
   */
  public final AtomicBoolean foreground = new AtomicBoolean(true);
  /**
   * The empty list is replaced in the constructor by the keys the native layer reports.
   */
  public List<String> configKeys = new ArrayList<>();

  /**
   * Because this is true, the AssertionError branches in downloadBundle are never taken.
   */
  private final static boolean assertionsOff = true;

  /**
   * The library must be loaded before nativeGetSettingKeys, which is a native call; if loading
   * fails, the UnsatisfiedLinkError propagates out of the constructor and therefore out of the
   * Holder initialization.
   */
  public ParsImpl() {
    loadNativeLibrary();
    configKeys = ParsJNI.nativeGetSettingKeys();
  }

  /**
   * Holder idiom: the JVM builds the instance on first access under its class-initialization lock,
   * so concurrent first calls get the same object.
   */
  public static ParsImpl getInstance() {
    return Holder.sInstance;
  }

  /**
   * Only evaluates isInitialized and drops the result, so it never throws or waits; callers
   * continue whether or not INITED has been reached.
   */
  public final void checkInitialized() {
    isInitialized();
  }

  /**
   * Static and goes straight to the ResourceServiceImpl singleton, without checking this
   * instance's init state.
   */
  public static void loadBundleToMemory(
      String bundle,
      int flags,
      ValueCallback<Long> callback) {
    ResourceServiceImpl.getInstance().loadBundleToMemory(bundle, flags, callback);
  }

  /**
   * 注册资源变更通知
   */
  public void addObserver(IParsObserver observer) {
    upgradeService.addObserver(observer);
  }

  /**
   * Ignored before initService has assigned resourceService.
   */
  public void addPreconnection(String url) {
    if (resourceService != null) {
      resourceService.addPreconnection(url);
    }
  }

  /**
   * The early return covers any state at or above LOAD_SO, including INITED, so a later call
   * neither reloads the library nor resets the stage. LOAD_SO_ING has the value 0, so marking it
   * does not make isNativeReady true.
   */
  public final void loadNativeLibrary() {
    if (initState.isReach(InitState.LOAD_SO)) {
      return;
    }
    initState.reach(InitState.LOAD_SO_ING);
    synchronized (initState) {
      ParsLogUtils.w("ParsImpl", "loadSo start");
      // The loop runs with count 2, 1 and 0, so the load is tried at most three times before
      // giving up.
      int count = 3;
      UnsatisfiedLinkError error = null;
      while (--count >= 0) {
        try {
          System.loadLibrary("pars");
          error = null;
          break;
        } catch (UnsatisfiedLinkError e) {
          error = e;
        }
      }
      // error is cleared once an attempt succeeds, so the exception is thrown only when every
      // attempt failed.
      if (error != null) {
        // Only the error from the last failed attempt is logged and thrown.
        ParsLogUtils.w("ParsImpl", "loadSo error", error);
        throw error;
      }
      // The stage is raised before the upgrade service is notified, so isNativeReady already
      // returns true by the time onNativeReady runs.
      initState.reach(InitState.LOAD_SO);
      upgradeService.onNativeReady();
      ParsLogUtils.w("ParsImpl", "loadSo done");
    }
  }

  public void cancelAllDownloadTask() {
    DownloadService.getInstance().cancelAllDownloadTask();
  }

  public void cancelDownLoadTask(String[] bundleNameList) {
    DownloadService.getInstance().cancelDownloadTaskWithPkgList(bundleNameList);
  }

  public void cancelDownloadTaskWithUrlList(String[] url) {
    DownloadService.getInstance().cancelDownloadTaskWithUrlList(url);
  }

  public void checkUpgrade(
      List<String> exceptBNList,
      boolean isAUTO,
      ValueCallback<Pars.IUpgradeResult> callback) {
    // Same as the four-argument form with no extra HTTP headers.
    checkUpgrade(null, exceptBNList, isAUTO, callback);
  }

  public void clearCache(
      ValueCallback<Long> callback) {
    // Upgrade data is always cleared, but the resource cache is cleared, and the callback invoked,
    // only after initService; before that the callback gets no value.
    upgradeService.clear();
    if (resourceService != null) {
      ResourceServiceImpl.clearCache(callback);
    }
  }

  /**
   * 用于预下载能够统计数据
   */
  public String commitPrefetchStats(String input) {
    // Returns null before initService.
    if (resourceService != null) {
      return resourceService.commitPrefetchStats(input);
    }
    return null;
  }

  public boolean deleteBundleByVersions(
      String deletedBundleName,
      String[] rmGreaterVersions,
      String[] rmLessVersions,
      ValueCallback<Long> callback,
      boolean async) {
    checkInitialized();
    if (resourceService != null) {
      // Before initService this returns false without invoking the callback.
      return resourceService
          .deleteBundleByVersions(deletedBundleName, rmGreaterVersions, rmLessVersions,
              callback, async);
    }
    return false;
  }

  /**
   * 删除bundle配置信息
   */
  public boolean deleteBundleInfoList(String bundleName) {
    return upgradeService.deleteBundleInfoList(bundleName);
  }

  public boolean deleteResource(
      String url,
      ValueCallback<Long> callback) {
    checkInitialized();
    // Before initService the callback still gets -1, so a caller waiting on it gets an answer.
    if (resourceService != null) {
      return resourceService.deleteResource(url, callback);
    }
    if (callback != null) {
      callback.onReceiveValue(-1L);
    }
    return false;
  }

  public void downloadBundle(
      Pars.IPackageInfo bundleInfo,
      boolean force,
      Pars.ParsPackageCallback callback) {

    if (!assertionsOff && bundleInfo == null) {
      throw new AssertionError();
    }
    if (!assertionsOff && !(bundleInfo instanceof PackageInfo)) {
      throw new AssertionError();
    }

    // The cast is unconditional, so an IPackageInfo that is not a PackageInfo raises
    // ClassCastException here.
    PackageInfo pkg = (PackageInfo) bundleInfo;
    upgradeService.downloadBundle(pkg, callback, force);
  }

  public void executeConfigCmd(
      final String cmd,
      final ValueCallback<Long> callback) {
    // The native command is handed to upgradeService.tryAddNativeTask rather than run on the
    // calling thread; the callback receives whatever the native side reports.
    upgradeService.tryAddNativeTask(new Runnable() {
      @Override
      public void run() {
        ParsJNI.nativeExecuteConfigCmd(cmd, callback);
      }
    });
  }

  /**
   * 获取业务的manifest下载地址和父级url队列
   */
  public void fetchManifest(
      String bundleName,
      String url,
      String manifestContent,
      List<String> parentUrls) {
    PackageInfo pkgInfo = (PackageInfo) upgradeService.getPackageInfoList().get(bundleName);
    if (pkgInfo == null) {
      pkgInfo = new PackageInfo(bundleName, "0.0.0.0");
    }
    pkgInfo.setManifestUrl(url);
    // Only non-empty manifest content marks the manifest download as finished; otherwise the
    // existing content and state are left unchanged.
    if (!TextUtils.isEmpty(manifestContent)) {
      pkgInfo.setManifestContent(manifestContent);
      pkgInfo.setDownloadManifestState(PackageInfo.DL_STATE_FINISHED);
    }
    if (parentUrls != null) {
      // A null list leaves the existing match URLs in place.
      pkgInfo.setMatchUrl(parentUrls);
    }
    // Merged and saved through updateBundleInfo with no callback.
    updateBundleInfo(pkgInfo, null);
  }

  /**
   * 通知native层下载在线bundle
   */
  public void fetchOnlineBundle(
      String url,
      String bn,
      String version,
      ValueCallback<Object> complete) {
    // The fresh entry carries a bundle URL, so updateBundleInfo will start a download for it and
    // report to complete.
    PackageInfo pakInfo = new PackageInfo(bn);
    pakInfo.getDownloadInfo().bundleUrl = url;
    pakInfo.setVersion(version);
    updateBundleInfo(pakInfo, complete);
  }

  public Map<String, PackageInfo> getAllLoadedBundleInfos() {
    checkInitialized();
    return upgradeService.getAllLoadedBundleInfos();
  }

  public List<String> getBundleList() {
    checkInitialized();
    if (resourceService != null) {
      // Reads a static list from ResourceServiceImpl; the instance check only gates the call on
      // initService having run.
      return ResourceServiceImpl.getBundleList();
    }
    return null;
  }

  public String getBundlePath(final String url) {
    checkInitialized();
    if (resourceService != null) {
      return resourceService.getBundlePath(url);
    }
    return null;
  }

  public List<String> getBundleUrlList(String bundleName) {
    checkInitialized();
    if (resourceService != null) {
      return ResourceServiceImpl.getBundleUrlList(bundleName);
    }
    return null;
  }

  public int getCacheIndexSize() {
    return ResourceServiceImpl.getCacheIndexSize();
  }

  public List<String> getConfigKeyList() {
    return configKeys;
  }

  public Context getContext() {
    return context;
  }

  public long getInitTime() {
    return initTime;
  }

  /**
   * Takes the page URL from the "Referer" header; the map lookup is exact, so a key with different
   * casing yields null.
   */
  public String getMainUrl(Map<String, String> headers) {
    if (headers == null) {
      return null;
    }
    return headers.get("Referer");
  }

  public Resource getManifestByBn(final String bundleName) {
    checkInitialized();
    // Checks the ResourceServiceImpl singleton rather than the resourceService field.
    if (ResourceServiceImpl.getInstance() != null) {
      return ResourceServiceImpl.getInstance().getManifestByBn(bundleName);
    }
    return null;
  }

  @Deprecated
  @VisibleForTesting
  public PackageManager getPackageManager() {
    return upgradeService.getPackageManager();
  }

  /**
   * 环境代理
   */
  public synchronized ParsEnvDelegate getParsEnvDelegate() {
    return upgradeService.getParsEnvDelegate();
  }

  public Pars.ParsInfo getParsInfos() {
    return parsInfo;
  }

  public Resource getResource(String url) {
    checkInitialized();
    if (resourceService == null) {
      return null;
    }
    return resourceService.getResource(url);
  }

  public void getResourceAsync(
      String url,
      String mainUrl,
      ValueCallback<Resource> callback) {
    // A null callback makes the call a no-op; before initService the callback receives null at
    // once.
    if (callback == null) {
      return;
    }
    if (resourceService != null) {
      resourceService.getResourceAsync(url, mainUrl, callback);
    } else {
      callback.onReceiveValue(null);
    }
  }

  public String getResourceDownloadDir() {
    checkInitialized();
    if (resourceService != null) {
      return resourceService.getNativeCacheDir();
    }
    return null;
  }

  public int getTotalCacheSize() {
    return ResourceServiceImpl.getTotalCacheSize();
  }

  public UpgradeService getUpgradeService() {
    return upgradeService;
  }

  public void handleDownloadResult(
      Pars.ParsPackageCallback parsPackageCallback,
      int errorCode) {
    // Only a PackageListener is told of the error, through onError(false, errorCode); other
    // callbacks get no notification.
    if (parsPackageCallback instanceof Pars.PackageListener) {
      ((Pars.PackageListener) parsPackageCallback).onError(false, errorCode);
    }
  }

  public boolean hasResource(
      final String url) {
    checkInitialized();
    if (resourceService != null) {
      return resourceService.hasResource(url);
    }
    return false;
  }

  public void initNetworkHostingService(long address) {
    ParsJNI.initNetworkHostingService(address);
    // reach stores 12, which is also at least INITED (11), so after this call isInitializeDone
    // returns true as well.
    initState.reach(InitState.INITED_NETWORK_HOSTING_SERVICE_DONE);
  }

  public void initService(Context context) {
    // Uses flag 0, no options and no callbacks.
    initService(context, 0, null, null, null);
  }

  public boolean isForground() {
    return foreground.get();
  }

  public boolean isInitialized() {
    return initState.isInitializeDone();
  }

  public boolean isNativeReady() {
    return initState.isNativeReady();
  }

  public void loadLocalBundle(
      String path,
      String bn,
      String verCode,
      ValueCallback<Object> callback) {
    ParsLogUtils.log("loadLocalBundle path=" + path + ",bn=" + bn + ",ver=" + verCode);
    try {
      File file = new File(path);
      // A missing file is reported as a null result at once, and no load is attempted.
      if (!file.exists()) {
        callback.onReceiveValue(null);
        return;
      }
      // An empty bundle name is taken from the file name up to its first underscore, e.g.
      // "news_1.2.0" gives "news"; a name without an underscore leaves bn empty.
      if (bn.isEmpty()) {
        String name = file.getName();
        if (!name.isEmpty() && name.indexOf("_") != -1) {
          // right now, the format of bundleFileName is bundlename_versionName
          bn = name.substring(0, name.indexOf("_"));
        }
        ParsLogUtils
            .log("loadLocalBundle bn is empty. calculate from path. bn=" + bn + ",path=" + path);
      }
    } catch (Exception e) {
    }

    // The wrapper gets this instance and the resolved bundle name, so the caller's callback is
    // reached through LocalBundleLoadCallback.
    ValueCallback wrappedCallback =
        new LocalBundleLoadCallback(this, bn, callback);
    if (resourceService != null) {
      resourceService.loadLocalBundle(path, bn, verCode, wrappedCallback);
    }
  }

  /**
   * 异步调用，待环境代理就绪后执行
   */
  public void loadPackageByName(
      final String bundleName,
      final int flag,
      final Pars.ParsPackageCallback callback) {
    checkInitialized();
    // Runs at once if the delegate is already set, otherwise waits in pendingTasks.
    pendingTasks.schedule(new Runnable() {
      @Override
      public void run() {
        upgradeService.loadPackageByName(bundleName, flag, callback);
      }
    });
  }

  public void manifestForMainDocURL(
      final String url,
      final Pars.ParsManifestCallback callback) {
    checkInitialized();
    pendingTasks.schedule(new Runnable() {
      @Override
      public void run() {
        upgradeService.manifestForMainDocURL(url, callback);
      }
    });
  }

  public void manifestForPackage(
      final String bundleName,
      final Pars.ParsManifestCallback callback) {
    checkInitialized();
    pendingTasks.schedule(new Runnable() {
      @Override
      public void run() {
        upgradeService.getManifestContent(bundleName, callback);
      }
    });
  }

  public void onPause() {
    // The flag changes at once, but the native pause is posted through addDelayTask with zero
    // delay, whereas onResume calls the native side directly on the calling thread.
    foreground.set(false);
    upgradeService.addDelayTask(new Runnable() {
      @Override
      public void run() {
        ParsJNI.nativeOnPause();
      }
    }, 0);
  }

  public void onResume() {
    foreground.set(true);
    ParsJNI.nativeOnResume();
  }

  public int prefetchResource(
      final String url,
      final String dispatch,
      final String eventActionParams,
      final Map<String, String> extraParams,
      final String extraMessage,
      final ValueCallback<Pars.PrefetchResult> callback,
      final int flags) {
    checkInitialized();
    if (resourceService != null) {
      return resourceService
          .prefetchResource(url, dispatch, eventActionParams, extraParams,
              extraMessage, callback, flags);
    }
    // -1 is returned before initService.
    return -1;
  }

  public void removeObserver(IParsObserver observer) {
    upgradeService.removeObserver(observer);
  }

  public boolean resourceInBundleIndex(
      final String resUrl) {
    // No checkInitialized here; before initService this is simply false.
    if (resourceService != null) {
      return resourceService.resourceInBundleIndex(resUrl);
    }
    return false;
  }

  public boolean resourceInDeleteList(String url) {
    if (resourceService != null) {
      return resourceService.resourceInDeleteList(url);
    }
    return false;
  }

  public void setBundleProritySorter(Pars.Sorter sorter) {
    upgradeService.setBundleProritySorter(sorter);
  }

  public void setConfig(
      final String key,
      final String value) {
    upgradeService.setConfig(key, value);
  }

  public void setDownloadProvider(IDownloadProvider provider) {
    // Goes through the UpgradeService singleton rather than the upgradeService field.
    UpgradeService.getInstance().setDownloadProvider(provider);
  }

  /**
   * A null delegate is still passed on but leaves queued work waiting; a non-null one releases
   * pendingTasks, whose tasks then run on this thread while both this and the pendingTasks lock
   * are held.
   */
  public synchronized void setEnvDelegate(DefaultParsEnvDelegate delegate) {
    upgradeService.setEnvDelegate(delegate);
    if (delegate != null) {
      pendingTasks.notifyReady();
    }
  }

  public void setHardCodeData(HardCodeData hardCodeData) {
    // checkInitialized does not block, so this may be set before initialization completes.
    checkInitialized();
    upgradeService.setHardcodeData(hardCodeData);
  }

  /**
   * 业务在bundle下载的时候进行限流
   */
  public void setUpgradeThrottle(Pars.IUpgradeThrottle throttle) {
    upgradeService.setUpgradeThrottle(throttle);
  }

  public void switchDevEnv(boolean isDev) {
    upgradeService.switchDevEnv(isDev);
  }

  public void updateBundleInfo(
      final PackageInfo bundleInfo,
      final ValueCallback<Object> callback) {
    checkInitialized();

    // A missing bundle or bundle name is answered with null and nothing is stored.
    if (bundleInfo == null || bundleInfo.getName() == null) {
      if (callback != null) {
        callback.onReceiveValue(null);
      }
      return;
    }
    // For a known bundle, the stored entry keeps its identity and only fields set on the incoming
    // info overwrite it; match URLs are copied only when the list is non-empty.
    PackageInfo pkg = (PackageInfo) upgradeService.getPackageInfoList().get(bundleInfo.getName());
    if (pkg != null) {
      if (bundleInfo.getExtraInfo() != null) {
        pkg.mergeExtraInfo(bundleInfo.getExtraInfo());
      }
      if (bundleInfo.getVersion() != null) {
        pkg.setVersion(bundleInfo.getVersion());
      }
      if (bundleInfo.getBundleUrl() != null) {
        pkg.getDownloadInfo().bundleUrl = bundleInfo.getBundleUrl();
      }
      if (bundleInfo.getManifestContent() != null) {
        pkg.setManifestContent(bundleInfo.getManifestContent());
      }
      if (bundleInfo.getManifestUrl() != null) {
        pkg.setManifestUrl(bundleInfo.getManifestUrl());
      }
      if (bundleInfo.getMatchUrl().size() > 0) {
        pkg.setMatchUrl(bundleInfo.getMatchUrl());
      }
    } else {
      // An unknown bundle is stored as the passed object itself.
      upgradeService.getPackageInfoList().put(bundleInfo.getName(), bundleInfo);
    }
    // The incoming object, not the merged stored entry, is handed to the router; then a save of
    // the bundle info is posted.
    upgradeService.setBundleToRouter(bundleInfo);
    upgradeService.postSaveToBundleInfo();

    // A download is requested only when the incoming info names a bundle URL; without one the
    // caller gets a ParseResult with null info and -1.
    if (bundleInfo.getBundleUrl() != null) {
      upgradeService
          .downloadResourceWrapper(
              bundleInfo,
              1,
              null,
              new Pars.ParsPackageCallback() {
                @Override
                public void onGetBundleInfo(
                    PackageInfo info,
                    Pars.ParsPackageCallback.CacheType cacheType) {
                  // Result code 0 means the bundle came from the Remote cache type; any other
                  // cache type is reported as -1 with the received info.
                  if (cacheType != Pars.ParsPackageCallback.CacheType.Remote
                      || bundleInfo == null) {
                    if (callback != null) {
                      callback.onReceiveValue(new ParseResult(info, -1));
                    }
                  } else {
                    if (callback != null) {
                      callback.onReceiveValue(new ParseResult(info, 0));
                    }
                  }
                }
              },
              true);
    } else if (callback != null) {
      callback.onReceiveValue(new ParseResult(null, -1));
    }
  }

  /**
   * 检查bundle升级，待环境代理就绪后执行
   *
   * @param httpHeader 发请求的http请求头
   */
  public void checkUpgrade(
      final Map<String, String> httpHeader,
      final List<String> exceptBNList,
      final boolean isAUTO,
      final ValueCallback<Pars.IUpgradeResult> callback) {
    // The statistic is recorded before the request is queued, so each call is counted even if the
    // delegate never arrives.
    PackageStat.getPackageStat().addStat("chk", "1", true);
    checkInitialized();
    pendingTasks.schedule(new Runnable() {
      @Override
      public void run() {
        // Runs only after pendingTasks is ready, i.e. once a non-null environment delegate has
        // been set.
        upgradeService.upgradeBundles(httpHeader, exceptBNList, isAUTO, callback);
      }
    });
  }

  public void downloadBundle(
      String bn,
      Pars.ParsPackageCallback callback) {
    PackageInfo pkg = (PackageInfo) upgradeService.getPackageInfoList().get(bn);
    // An unknown bundle is reported synchronously with null info and CacheType.NONE; a null
    // callback would throw here.
    if (pkg == null) {
      ParsLogUtils.log("Info not found about " + bn + ", don't download bundle");
      callback.onGetBundleInfo(null, Pars.ParsPackageCallback.CacheType.NONE);
    } else {
      // Known bundles download without forcing.
      downloadBundle(pkg, false, callback);
    }
  }

  public Resource getResource(
      String url,
      String mainUrl) {
    checkInitialized();
    // Delegates to the four-argument overload with callbackMiss false.
    return getResource(url, false, mainUrl, "");
  }

  public Resource getResource(
      final String url,
      final boolean callbackMiss,
      final String bn,
      final String mainUrl) {
    checkInitialized();

    if (resourceService != null) {
      return resourceService.getResource(url, callbackMiss, bn, mainUrl);
    }
    return null;
  }

  public void initService(
      final Context context,
      int flag,
      Map<String, String> options,
      final ValueCallback<Long> callback,
      ValueCallback<Long> clearCacheCallback) {
    // The lock on this serializes repeated initService calls and keeps setEnvDelegate and
    // getParsEnvDelegate from interleaving with setup. resourceService is assigned before
    // upgradeService.init, so resource calls work before isInitialized reports true.
    // try-with-resources closes the trace scope even if setup throws.
    synchronized (this) {
      try (TraceEvent trace = TraceEvent.scoped(ParsImpl.class.getSimpleName() + ".initInternal")) {
        ParsLogUtils.log("ParsImpl", "initService begin");
        this.context = context;
        ResourceServiceImpl.initService(context, flag, options, clearCacheCallback);
        resourceService = ResourceServiceImpl.getInstance();

        // Only real misses are forwarded, so the upgrade service can react to resources absent
        // from the cache.
        resourceService.addResourceObserver(new Pars.ResourceObserver() {
          @Override
          public void onResourceMiss(String url, String bundleName, boolean miss) {
            if (miss) {
              upgradeService.onResourceMiss(url, bundleName, miss);
            }
          }
        });

        upgradeService.init(new ValueCallback<Long>() {
          @Override
          public void onReceiveValue(Long initSuccess) {
            // INITED is reached on every report, even a null one; the caller's callback and
            // didParsInitialized run only for a non-null value.
            initState.reach(InitState.INITED);
            if (initSuccess != null) {
              if (callback != null) {
                callback.onReceiveValue(initSuccess);
              }
              upgradeService.didParsInitialized();
            }
          }
        });
        ParsLogUtils.log("ParsImpl", "initService end");
      }
    }
  }

  /**
   * Result passed to updateBundleInfo callbacks: 0 marks a remote fetch and -1 every other
   * outcome.
   */
  public static class ParseResult implements Pars.IParseResult {

    public Pars.IPackageInfo info;
    public int resultCode;

    public ParseResult(Pars.IPackageInfo pInfo, int errorID) {
      resultCode = errorID;
      info = pInfo;
    }

    public Pars.IPackageInfo getInfo() {
      return info;
    }

    public int getResultCode() {
      return resultCode;
    }
  }

  /**
   * Init stages are ordered ints compared with >=, so reaching a later stage implies the earlier
   * ones. reach overwrites rather than raises the value, and each change is forwarded to
   * ResourceServiceImpl.onParsLoadStage. Example: at 1 isNativeReady is true and isInitializeDone
   * false until 11.
   */
  public final class InitState {

    static final int NONE = 0;
    /**
     * Shares the value 0 with NONE, so this stage does not register as progress in isReach.
     */
    static final int LOAD_SO_ING = 0;
    static final int LOAD_SO = 1;
    static final int INITED = 11;
    static final int INITED_NETWORK_HOSTING_SERVICE_DONE = 12;
    public final AtomicInteger state = new AtomicInteger(NONE);

    private InitState() {
    }

    public int get() {
      return state.get();
    }

    public boolean isInitializeDone() {
      return isReach(InitState.INITED);
    }

    public boolean isNativeReady() {
      return isReach(InitState.LOAD_SO);
    }

    /**
     * Example: with state 12, isReach(11) and isReach(1) are both true.
     */
    public boolean isReach(int st) {
      return state.get() >= st;
    }

    public void reach(int st) {
      ParsLogUtils.log("ParsImpl", "setInitState st=" + st);
      state.set(st);
      ResourceServiceImpl.onParsLoadStage(st);
    }
  }

  /**
   * Answers diagnostic queries by key as strings; an unknown key, or a source that yields null,
   * returns "".
   */
  public final class ParsInfoImpl implements Pars.ParsInfo {

    private ParsInfoImpl() {
    }

    @Override
    public String getInfo(String key) {
      return getInfo(key, "");
    }

    @Override
    public Map<String, String> getInitStages() {
      // A new map each call, holding only the current stage number under "loadst".
      Map<String, String> stages = new HashMap<>();
      stages.put("loadst", String.valueOf(initState.get()));
      return stages;
    }

    @Override
    public String getInfo(String key, String para) {
      String s = null;
      switch (key) {
        case "pkinfo":
          String fileName = upgradeService.getBundleInfoPath();
          File file = new File(fileName);
          // "1" only when the bundle info file exists and is non-empty.
          if (file.exists() && file.length() > 0) {
            s = "1";
          } else {
            s = "0";
          }
          break;
        case "exdling":
          s = String.valueOf(upgradeService.getExtDownloadingNumber());
          break;
        case "dling":
          s = String.valueOf(upgradeService.getDownloadingNumber());
          break;
        case "bn_index":// 查某一类型有多少个bundle (in bundle index)
          // Counts bundles in the bundle index; "0" also before initService, when the list is
          // null.
          List<String> bundleList = ParsImpl.this.getBundleList();
          if (bundleList != null) {
            s = String.valueOf(bundleList.size());
          } else {
            s = "0";
          }
          break;
        case "cache_index":
          s = String.valueOf(ParsImpl.this.getCacheIndexSize());
          break;
        case "total_cache_size":
          s = String.valueOf(ParsImpl.this.getTotalCacheSize());
          break;
        case "server_bundles_info":
          // Always reported as "0".
          s = "0";
          break;
        case "bn_name_in_bundle_index":// 有某一类型bundle, 其里面包含多少个url (in bundle index)
          List<String> bundleUrlList = ParsImpl.this.getBundleUrlList(para);
          // A null or empty URL list both give "0".
          if (bundleUrlList != null && bundleUrlList.size() >= 1) {
            s = String.valueOf(bundleUrlList.size());
          } else {
            s = "0";
          }
          break;
        case "url_in_bundle_index":// 某一url是否在一类型bundle内(in bundle index)
          // Asks the singleton whether para is covered by the bundle index.
          if (getInstance().resourceInBundleIndex(para)) {
            s = "1";
          } else {
            s = "0";
          }
          break;
        case "resource_service_ok":
          if (resourceService != null) {
            s = "1";
          } else {
            s = "0";
          }
          break;
        case "is_resource_deleted":
          // Reports "1" when the singleton finds para in the resource delete list.
          if (getInstance().resourceInDeleteList(para)) {
            s = "1";
          } else {
            s = "0";
          }
          break;
        case "bn_dl_pro":// 某个下载的bundle下载进度百分比
          // PackageStat values are returned as stored for bundle para; a null becomes "" below.
          s = PackageStat.getDlInfo(para, "bnpro");
          break;
        case "bn_dl_et":// 某个下载的bundle下载用时
          s = PackageStat.getDlInfo(para, "bnfn");
          break;
        case "bn_dl_st":
          s = PackageStat.getDlInfo(para, "bnbgn");
          break;
        case "bn_dl_sz":// 某个下载的bundle大小
          s = PackageStat.getDlInfo(para, "bnsz");
          break;
      }
      // Ensures callers never receive null.
      if (s == null) {
        return "";
      }
      return s;
    }
  }

  /**
   * Gate for work needing the environment delegate: tasks queue in arrival order until notifyReady
   * and afterwards run immediately on the caller's thread.
   */
  public final class PendingTasks {

    /**
     * Never reset, so once true every later schedule call runs its task inline.
     */
    public boolean ready = false;
    public List<Runnable> tasks;

    private PendingTasks() {
    }

    /**
     * Queued tasks run in order on the thread calling notifyReady while the lock is held, and the
     * list is then cleared, so a second call does not run them again.
     */
    public synchronized void notifyReady() {
      ready = true;
      if (tasks == null) {
        return;
      }
      for (Runnable task : tasks) {
        task.run();
      }
      tasks = null;
    }

    /**
     * Both paths hold this object's lock, so a ready task runs under it and a slow task delays
     * other schedule and notifyReady calls.
     */
    public synchronized void schedule(Runnable task) {
      if (ready) {
        task.run();
      } else {
        if (tasks == null) {
          // The list is created on first use and dropped after notifyReady, keeping tasks null
          // while nothing is queued.
          tasks = new LinkedList<Runnable>();
        }
        tasks.add(task);
      }
    }
  }

  /**
   * Nested holder whose class initialization creates the singleton on the first getInstance call.
   */
  public final static class Holder {

    public static final ParsImpl sInstance = new ParsImpl();
  }
}
