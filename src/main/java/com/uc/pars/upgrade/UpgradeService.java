/*
 * A process-wide singleton that routes every bundle-upgrade operation either to the Java
 * PackageManager or to native UpgradeServiceJNI, chosen by serviceType. serviceType starts as
 * SERVICE_NATIVE and is replaced by the native value in onNativeReady. Most calls that change
 * state are wrapped in a Runnable and passed to tryAddNativeTask, which runs it at once when
 * ParsImpl reports native ready and otherwise queues it until dumpNativePendingTask. Each queued
 * Runnable checks the mode only when it runs, so it reaches the backend chosen after
 * onNativeReady. Queries and a few setters branch at call time and are never queued, while
 * disabledBundleNames gates which hardcoded asset bundles setHardcodeData copies to disk and hands
 * to native.
 */
package com.uc.pars.upgrade;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.pars.DownloadService;
import com.uc.pars.ParsImpl;
import com.uc.pars.ParsJNI;
import com.uc.pars.api.HardCodeData;
import com.uc.pars.api.IDownloadProvider;
import com.uc.pars.api.IParsObserver;
import com.uc.pars.api.Pars;
import com.uc.pars.bundle.PackageInfo;
import com.uc.pars.bundle.PackageManager;
import com.uc.pars.bundle.PackageTaskQueue;
import com.uc.pars.bundle.PackageUpgradeInfo;
import com.uc.pars.upgrade.adapter.DefaultParsEnvDelegate;
import com.uc.pars.upgrade.adapter.ParsEnvDelegate;
import com.uc.pars.upgrade.sdk.UpgradeConfig;
import com.uc.pars.util.ParsLogUtils;
import com.uc.pars.util.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.fileio2.FileUtils2;
import app.io2.IoUtils2;

/**
 * All functions are proxied to UpgradeServiceJNI (native) or PackageManager (java).
 */
public class UpgradeService {
    /**
     * When serviceType matches neither constant, isJavaService and isNativeService are both false.
     * Methods that test both then do nothing or return their fallback: null, -1, "", false, or -1L
     * sent to the init callback.
     */
    public static final int SERVICE_JAVA = 1; // Just use java logic
    public static final int SERVICE_NATIVE = 2; // Use native logic
    /**
     * Holds Runnables deferred by tryAddNativeTask while in native mode (and, since the type
     * starts native, before onNativeReady), plus delay tasks sent through addDelayTask in native
     * mode.
     */
    public final PackageTaskQueue taskQueue; // Pending the operation to native if the native is not ready
    /**
     * Defaults to SERVICE_NATIVE, so before onNativeReady every not-ready task lands in taskQueue
     * rather than in packageManager's own queue.
     */
    public AtomicInteger serviceType = new AtomicInteger(SERVICE_NATIVE);
    /**
     * Created in every mode, but only the java branches use it; getPackageManager hides it
     * (returns null) outside java mode.
     */
    public PackageManager packageManager = new PackageManager();
    /**
     * Used as a set of bundle names whose hardcoded data is skipped: every value stored is true,
     * and the key "*" disables every name. Being concurrent, isHdBnDisabled can read while
     * setDisableHdBnList clears and refills it, though such a read may see a partly filled set.
     */
    public ConcurrentHashMap<String, Boolean> disabledBundleNames = new ConcurrentHashMap<String, Boolean>();

    /**
     * Initialization-on-demand holder: the JVM creates sInstance once, on the first getInstance
     * call. Instances made through the public constructor have their own queues and maps.
     */
    public static final class Holder {
        public static final UpgradeService sInstance = new UpgradeService();
    }

    public static UpgradeService getInstance() {
        return Holder.sInstance;
    }

    public UpgradeService() {
        taskQueue = new PackageTaskQueue();
    }

    public void onNativeReady()
    {
        // The value is set on the existing AtomicInteger, so every thread sees the new type. The
        // value must be set before dumpNativePendingTask, because the dump and every queued
        // runnable branch on isJavaService/isNativeService.
        serviceType.set(ParsJNI.nativeGetUpgradeServiceType());
        dumpNativePendingTask();
    }
    public boolean isJavaService()
    {
        return serviceType.get() == SERVICE_JAVA;
    }

    public boolean isNativeService()
    {
        return serviceType.get() == SERVICE_NATIVE;
    }

    /**
     * The delay i is passed unchanged to the backend, which decides its unit; when neither mode
     * applies the runnable is dropped without running.
     */
    public void addDelayTask(Runnable runnable, int i)
    {
        if (isJavaService())
            packageManager.addDelayTask(runnable,i);
        else if (isNativeService())
            taskQueue.addDelayTask(runnable, i);
    }

    /**
     * Only java mode forwards this; native mode does nothing here.
     */
    public void didParsInitialized() {
        if (isJavaService()) {
            packageManager.didParsInitialized();
        }
    }

    public void updateBundleInfoVersion() {
        if (isJavaService()) {
        }
    }

    /**
     * Outside java mode this returns true without asking native, whatever was sent through
     * setEnableUpdateAfterRollback.
     */
    public boolean getEnableUpdateAfterRoolback()
    {
        if (isJavaService())
        {
            return packageManager.getEnableUpdateAfterRoolback();
        }

        return true;
    }

    /**
     * Branches at call time rather than through tryAddNativeTask. The java path ignores priority;
     * only native receives it.
     */
    public void loadPackageByName(final String packageName, final int priority, final Pars.ParsPackageCallback callback)
    {
        if (isJavaService())
        {
            packageManager.loadPackageByName(packageName, callback);
        }
        else if (isNativeService())
        {
            // The native result is adapted to ParsPackageCallback and is always tagged
            // CacheType.Remote; callback must be non-null here because it is dereferenced without
            // a check.
            UpgradeServiceJNI.loadPackageByName(packageName, priority, new ValueCallback<PackageInfo>() {
                @Override
                public void onReceiveValue(PackageInfo packageInfo) {
                    callback.onGetBundleInfo(packageInfo, Pars.ParsPackageCallback.CacheType.Remote);
                }
            });
        }
    }

    /**
     * Not queued: the manifest request goes to the current backend immediately.
     */
    public void getManifestContent(final String url, final Pars.ParsManifestCallback callback)
    {
        if (isJavaService())
            packageManager.getManifestContent(url, callback);
        else if (isNativeService())
            UpgradeServiceJNI.getManifestContent(url, callback);
    }

    /**
     * Native mode uses the main-document variant of the manifest lookup,
     * getManifestContentWithMainUrl, instead of getManifestContent.
     */
    public void manifestForMainDocURL(String url, Pars.ParsManifestCallback callback)
    {
        if (isJavaService())
            packageManager.manifestForMainDocURL(url, callback);
        else if (isNativeService())
        {
            UpgradeServiceJNI.getManifestContentWithMainUrl(url, callback);
        }
    }

    /**
     * The assert only checks when JVM assertions are enabled; otherwise a null info is passed on
     * to the backend. Any non-java mode goes to native here, not only SERVICE_NATIVE.
     */
    public void downloadBundle(final PackageInfo info, final Pars.ParsPackageCallback callback, final boolean retry)
    {
        assert info != null;
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                if (isJavaService())
                    getPackageManager().downloadBundle(info, callback, retry);
                else
                    UpgradeServiceJNI.downloadBundleResource(info, callback, retry);
            }
        });
    }

    /**
     * Both callbacks and the retry flag are captured and handed unchanged to whichever backend is
     * active when the task runs.
     */
    public void downloadResourceWrapper(final PackageInfo info, final int priority, final Pars.ParsManifestCallback callback, final Pars.ParsPackageCallback packageCallback, final boolean retry)
    {
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                if (isJavaService())
                    packageManager.downloadResourceWrapper(info, priority, callback, packageCallback, retry);
                else if (isNativeService())
                    UpgradeServiceJNI. downloadResource(info, priority, callback, packageCallback, retry);
            }
        });
    }

    /**
     * observer must be non-null even when the task is queued, because its hashCode is read for the
     * log before queuing.
     */
    public void addObserver(final IParsObserver observer)
    {
        ParsLogUtils.log("UpgradeService addObserver observer="+observer.hashCode()+",this="+this.hashCode()+",isJava="+isJavaService() + ",isNativeReady="+ParsImpl.getInstance().isNativeReady());
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                if (isJavaService())
                    packageManager.addObserver(observer);
                else
                    UpgradeServiceJNI.addObserver(observer);
            }
        });
    }

    /**
     * Deferred through tryAddNativeTask like addObserver, so the removal runs with the other
     * pending tasks once native is ready.
     */
    public void removeObserver(final IParsObserver observer)
    {
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                if (isJavaService())
                    packageManager.removeObserver(observer);
                else
                    UpgradeServiceJNI.removeObserver(observer);
            }
        });
    }

    //[[ Tool functions
    public String getAbsolutePathFromAssets(Context context, String assetFileName)
    {
        // Opens the asset through AssetManager.openFd; any IOException, such as the one openFd
        // throws for an asset stored compressed in the APK, makes the method return null.
        AssetManager am = context.getAssets();
        try {
            AssetFileDescriptor afd = am.openFd(assetFileName);
            FileInputStream fis = new FileInputStream(afd.getFileDescriptor());
            return new File("" + fis.getFD()).getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * In java mode the name is looked up in the loaded package map and unknown names are ignored;
     * a found package is marked with the value 1. Native receives only the name.
     */
    public void markNewComponent(final String packageName)
    {
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                if (isJavaService())
                {
                    PackageInfo info = getPackageInfoList().get(packageName);
                    if (info != null)
                        info.markAsNewComponent(packageName, 1);
                }
                else
                {
                    UpgradeServiceJNI.markAsNewComponent(packageName);
                }
            }
        });

    }

    /**
     * Runs immediately, not queued; if serviceType is neither mode the callback, when given,
     * receives -1L so the caller still gets a result.
     */
    public void init(ValueCallback<Long> valueCallback)
    {
        ParsLogUtils.log("init UpgradeService type=" + serviceType);
        if (isJavaService())
            packageManager.init(valueCallback);
        else if (isNativeService())
        {
            UpgradeServiceJNI.init(valueCallback);
        }
        else
        {
            if (valueCallback != null)
                valueCallback.onReceiveValue(-1L);
        }
    }

    /**
     * Note the argument order: UpgradeServiceJNI.upgradeBundles takes the name list before the url
     * map. The native path wraps the callback so a null callback is allowed; the java path passes
     * it on unchanged.
     */
    public void upgradeBundles(final Map<String, String> urlToBundleMap, final List<String> packageNameList, final boolean isForce, final ValueCallback<Pars.IUpgradeResult> callback)
    {
        ParsLogUtils.log("upgradeBundles is java=" + isJavaService());
        if (isJavaService())
            packageManager.upgradeBundles(urlToBundleMap, packageNameList, isForce, callback);
        else if (isNativeService())
        {
            UpgradeServiceJNI.upgradeBundles(packageNameList, urlToBundleMap, isForce, new ValueCallback<Pars.IUpgradeResult>() {
                @Override
                public void onReceiveValue(Pars.IUpgradeResult upgradeResult) {
                    if (callback != null)
                        callback.onReceiveValue(upgradeResult);
                }
            });
        }
    }

    /**
     * Native mode registers the package with addPackageInfo and flag false, while
     * onLoadLocalPackageFinish uses flag true.
     */
    public void setBundleToRouter(final PackageInfo packageInfo)
    {
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                if (isJavaService())
                    packageManager.setBundleToRouter(packageInfo);
                else if (isNativeService())
                    UpgradeServiceJNI.addPackageInfo(packageInfo, false);
            }
        });
    }

    /**
     * Only java mode consumes the upgrade info; in native mode the list is ignored.
     */
    public void upgradeInfoReceived(List<PackageUpgradeInfo> upgradeInfoList)
    {
        if (isJavaService())
            packageManager.upgradeInfoReceived(upgradeInfoList);
    }

    /**
     * The int is turned into its decimal string for native, e.g. 3600 becomes "3600", sharing the
     * JNI entry point with setCheckUpdateIntervalConfig.
     */
    public void setCheckUpdateInterval(final int interval)
    {
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                if (isJavaService())
                    packageManager.setCheckUpdateInterval(interval);
                else if (isNativeService())
                    UpgradeServiceJNI.setCheckUpdateInterval(String.valueOf(interval));
            }
        });
    }

    public void setCheckUpdateIntervalConfig(final String interval)
    {
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                if (isJavaService())
                    packageManager.setCheckUpdateIntervalConfig(interval);
                else if (isNativeService())
                    UpgradeServiceJNI.setCheckUpdateInterval(interval);
            }
        });
    }

    /**
     * Queued until native is ready; the flag goes to the backend active at that time.
     */
    public void setEnableUpdateAfterRollback(final boolean flag)
    {
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                if (isJavaService())
                    packageManager.setEnableUpdateAfterRollback(flag);
                else if (isNativeService())
                    UpgradeServiceJNI.setEnableUpdateAfterRollback(flag);
            }
        });
    }

    /**
     * Outside java mode the answer is always false.
     */
    public boolean shouldDisableOldVersion(PackageUpgradeInfo packageUpgradeInfo)
    {
        if (isJavaService())
            return packageManager.shouldDisableOldVersion(packageUpgradeInfo);
        return false;
    }

    /**
     * Null or empty keys and values are dropped before logging. In java mode the first five keys
     * below are handled locally and return without reaching native; mock_cut_peak and
     * cms_pars_disable_hardcode_bnlist are handled and then also forwarded. In native mode nothing
     * is handled here and every key goes only to nativeSetConfig. For example, in java mode
     * ("cms_pars_checkupdate_interval", "600") calls setCheckUpdateIntervalConfig("600") and
     * returns.
     */
    public void setConfig(final String key, final String value)
    {
        if (key == null || key.isEmpty() || value == null || value.isEmpty())
            return;
        ParsLogUtils.log("UpgradeService Pars.setConfig key=" + key + ",value=" + value);
        if (isJavaService())
        {
            // Keys handled on the java side stop here; the others are forwarded to native as well
            if ("cms_pars_checkupdate_interval".equals(key))
            {
                packageManager.setCheckUpdateIntervalConfig(value);
                return;
            }
            else if ("cms_pars_update_after_roolback".equals(key))
            {
                // Values other than "1" and "0" change nothing, yet the key still returns without
                // being forwarded to native.
                if ("1".equals(value))
                    packageManager.setEnableUpdateAfterRollback(true);
                else if ("0".equals(value))
                    packageManager.setEnableUpdateAfterRollback(false);
                return;
            }
            else if ("cms_pars_enable_ext_downloader".equals(key))
            {
                if ("1".equals(value))
                    DownloadService.getInstance().setEnableExtDownloader(true);
                else if ("0".equals(value))
                    DownloadService.getInstance().setEnableExtDownloader(false);
                return;
            }
            else if ("cms_pars_download_empty_package".equals(key))
            {
                if ("1".equals(value))
                {
                    packageManager.setEnableDownloadEmptyPackage(true);
                }
                else if ("0".equals(value))
                {
                    packageManager.setEnableDownloadEmptyPackage(false);
                }
                return;
            }
            else if ("cms_pars_enable_as_newcomponent".equals(key))
            {
                if (isJavaService())
                {
                    if ("1".equals(value))
                        packageManager.setEnableAsNewComponent(true);
                    else if ("0".equals(value))
                        packageManager.setEnableAsNewComponent(false);
                }
                return;
            }
            else if ("mock_cut_peak".equalsIgnoreCase(key))
            {
                if (isJavaService())
                {
                    if ("1".equals(value))
                        UpgradeConfig.setMockCutPeak(true);
                    else if ("0".equals(value))
                        UpgradeConfig.setMockCutPeak(false);
                }
            }
            else if ("cms_pars_disable_hardcode_bnlist".equalsIgnoreCase(key)) {
                // Replaces the java-side disabled set at once; the value is also forwarded to
                // nativeSetConfig below.
                setDisableHdBnList(value);
            }
        }
        // Deferred like other native calls, so a setConfig issued before native is ready reaches
        // nativeSetConfig only when pending tasks are dumped.
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                ParsJNI.nativeSetConfig(key,value);
            }
        });
    }

    /**
     * Native mode reads the flag back by the same config key that setConfig forwards.
     */
    public boolean getEnableAsNewComponent()
    {
        if (isJavaService())
            return packageManager.getEnableNewComponent();
        else
            return UpgradeServiceJNI.getBoolValue("cms_pars_enable_as_newcomponent");
    }

    /**
     * Applied immediately; native mode stores the flag under UpgradeConfig.DEV_ENV through
     * setBoolValue, and any non-java mode takes that branch.
     */
    public void switchDevEnv(boolean flag)
    {
        if (isJavaService())
        {
            UpgradeConfig.setDevEnv(flag);
        }
        else
        {
            UpgradeServiceJNI.setBoolValue(UpgradeConfig.DEV_ENV, flag);
        }
    }

    public void setMockCutPeak(boolean flag)
    {
        if (isJavaService())
        {
            UpgradeConfig.setMockCutPeak(flag);
        }
        else
        {
            UpgradeServiceJNI.setBoolValue(UpgradeConfig.MOCK_CUTPEAK_KEY, flag);
        }
    }

    public void setMockEmptyPackage(boolean flag)
    {
        if (isJavaService())
        {
            UpgradeConfig.setMockEmptyPkg(flag);
        }
        else
        {
            UpgradeServiceJNI.setBoolValue(UpgradeConfig.MOCK_EMPTY_KEY, flag);
        }
    }

    /**
     * True when the exact name or the wildcard "*" is in the set, e.g. after
     * setDisableHdBnList("a|*") every name is disabled. name must be non-null, since
     * ConcurrentHashMap.get throws NullPointerException for a null key.
     */
    public boolean isHdBnDisabled(String name) {
        return disabledBundleNames.get(name) != null || disabledBundleNames.get("*") != null;
    }

    /**
     * With no callback, the copied bundle file is deleted once native reports back.
     */
    public void setHardcodeData(HardCodeData data)
    {
        setHardcodeData(data, null);
    }

    /**
     * The disabled check happens at call time, before queuing, and a disabled bundle returns
     * without ever calling callback. The queued task skips bundles already loaded at an equal or
     * newer version, copies the asset into the app files directory, and hands the copy to native
     * in every mode.
     */
    public void setHardcodeData(final HardCodeData data, final ValueCallback<PackageInfo> callback) {
        ParsLogUtils.log("setHardcodeData name=" + data.Name + ",ver=" + data.Version + ",path=" + data.BundlePath);
        if (isHdBnDisabled(data.Name)) {
            ParsLogUtils.log("setHardcode is disabled bn=" + data.Name);
            return;
        }

        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                final Map<String, PackageInfo> allBundles = getAllLoadedBundleInfos();
                if (allBundles != null) {
                    PackageInfo packageInfo = allBundles.get(data.Name);
                    ParsLogUtils.log("setHardcode with bundle. bn=" + data.Name + ", old:" + (packageInfo == null ? "null" : packageInfo.getVersion()) + " new:" + data.Version);
                    // Skips when Version.compare of the loaded version against data.Version is
                    // zero or more, e.g. loaded "1.2.0" against incoming "1.1.0"; callback then
                    // gets null and nothing is copied.
                    if (packageInfo != null && Version.compare(packageInfo.getVersion(), data.Version) >= 0) {
                        if (callback != null) callback.onReceiveValue(null);
                        return;
                    }
                }

                String sourceFileName = data.BundlePath;
                String outPath = null;
                try {
                    ParsImpl parsImpl = ParsImpl.getInstance();
                    Context context = parsImpl.getContext();
                    outPath = context.getFilesDir().getAbsolutePath() + "/" + sourceFileName; // 需要支持多级目录. 如a/b/c/yyy.zip
                    try (InputStream inputStream = context.getAssets().open(sourceFileName)) {

                        // Parent directories are created first so a nested BundlePath such as
                        // "a/b/c.zip" lands in filesDir/a/b.
                        File dir = new File(new File(outPath).getParent());
                        if (!dir.exists()){
                            dir.mkdirs();
                        }

                        try (FileOutputStream fileOutputStream = new FileOutputStream(outPath)) {
                            IoUtils2.copy(inputStream, fileOutputStream);
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the copy, such as a missing asset or an IO error, clears
                    // outPath so the callback below receives null.
                    outPath = null;
                }

                if (TextUtils.isEmpty(outPath)) {
                    if (callback != null) {
                        callback.onReceiveValue(null);
                    }
                    return;
                }
                // The caller's HardCodeData now holds the absolute path of the copy, not the asset
                // name.
                data.setBundlePath(outPath);
                final String pathToDelete = outPath;
                // If a callback was given, the file is left in place for the caller; otherwise it
                // is deleted after native reports.
                UpgradeServiceJNI.setHardcodeData(data, new ValueCallback<PackageInfo>() {
                    @Override
                    public void onReceiveValue(PackageInfo packageInfo) {
                        if (callback != null) {
                            callback.onReceiveValue(packageInfo);
                        } else {
                            ParsLogUtils.log("setHardcodeData finish. delete path:" + pathToDelete);
                            FileUtils2.deletePath(pathToDelete);
                        }
                    }
                });
            }
        });
    }

    /**
     * Splits on '|' (escaped because split takes a regex) and skips empty pieces, so "a||b|"
     * yields {a, b}. The set is cleared first, so each call replaces rather than extends the list;
     * bundleNames must be non-null.
     */
    public void setDisableHdBnList(final String bundleNames) {
        disabledBundleNames.clear();
        for (String name: bundleNames.split("\\|")) {
            if (!TextUtils.isEmpty(name)) {
                ParsLogUtils.log("setDisableHdBnList bn=" + name);
                disabledBundleNames.put(name, true);
            }
        }
        // The native copy of the list is only sent when the service is native at run time; java
        // mode keeps just the local set.
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                if (isNativeService())
                {
                    UpgradeServiceJNI.setDisableHdBnList(bundleNames);
                }
            }
        });
    }

    public void setBundleProritySorter(final Pars.Sorter sorter)
    {
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                if (isJavaService())
                    packageManager.setBundleSorter(sorter);
                else if (isNativeService()) {
                    UpgradeServiceJNI.setBundleSorter(sorter);
                }
            }
        });
    }

    /**
     * A null delegate is ignored in both modes; the check happens when the task runs, not when it
     * is queued.
     */
    public void setEnvDelegate(final DefaultParsEnvDelegate delegate)
    {
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    if (isJavaService())
                        packageManager.setEnvDelegate(delegate);
                    else
                        UpgradeServiceJNI.setEnvDelegate(delegate);
                }
            }
        });
    }

    /**
     * Java mode installs the provider on the shared DownloadService singleton, and native mode
     * hands it to UpgradeServiceJNI.
     */
    public void setDownloadProvider(final IDownloadProvider provider)
    {
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                if (isJavaService())
                    DownloadService.getInstance().setDownloadProvider(provider);
                else
                    UpgradeServiceJNI.setDownloadProvider(provider);
            }
        });
    }

    public void setEnableDownloadEmptyPackage(final boolean flag)
    {
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                if (isJavaService())
                    packageManager.setEnableDownloadEmptyPackage(flag);
                else if (isNativeService())
                    UpgradeServiceJNI.setEnableDownloadEmptyPackage(flag);
            }
        });
    }

    public void setUpgradeThrottle(final Pars.IUpgradeThrottle throttle)
    {
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                if (isJavaService())
                    packageManager.setUpgradeThrottle(throttle);
                else if (isNativeService())
                    UpgradeServiceJNI.setUpgradeThrottle(throttle);
            }
        });
    }


    /**
     * Runs immediately on the current backend, without passing through tryAddNativeTask.
     */
    public void clear()
    {
        if (isJavaService())
            packageManager.clear();
        else if (isNativeService())
            UpgradeServiceJNI.clear();
    }

    /**
     * Returns null when neither mode applies; setHardcodeData checks for that null.
     */
    public Map<String, PackageInfo> getAllLoadedBundleInfos()
    {
        if (isJavaService())
        {
            return packageManager.getAllLoadedBundleInfos();
        }
        else if (isNativeService())
        {
            return UpgradeServiceJNI.getAllLoadedBundleInfos();
        }
        else
        {
            return null;
        }
    }

    /**
     * Java mode reads the package manager's live counter, so the value may change right after it
     * is read.
     */
    public int getExtDownloadingNumber()
    {
        if (isJavaService())
        {
            return packageManager.mExtDownloadingNumber.get();
        }
        else
        {
            return UpgradeServiceJNI.getExtDownloadingNumber();
        }
    }

    public int getDownloadingNumber()
    {
        if (isJavaService())
        {
            return packageManager.mDownloadingNumber.get();
        }
        else
        {
            return UpgradeServiceJNI.getDownloadingNumber();
        }
    }

    /**
     * Registers a locally loaded package only when no entry exists for packageName. Java mode
     * stores it and marks the download finished; native mode adds it with flag true, immediately
     * and not queued.
     */
    public void onLoadLocalPackageFinish(String packageName, PackageInfo packageInfo)
    {
        if (getPackageInfoList().get(packageName) == null)
        {
            if (isJavaService())
            {
                getPackageInfoList().put(packageName, packageInfo);
                packageInfo.setDownloadState(PackageInfo.DL_STATE_FINISHED);
            }
            else if (isNativeService())
            {
                UpgradeServiceJNI.addPackageInfo(packageInfo, true);
            }
        }
    }

    public String getBundleInfoPath()
    {
        if (isJavaService())
        {
            return packageManager.getBundleInfoPath();
        }
        else if (isNativeService())
        {
            return UpgradeServiceJNI.getBundleInfoPath();
        }

        return "";
    }

    /**
     * Appends "/ver" to the base dir, e.g. base "x/pars" gives "x/pars/ver"; null base gives null.
     */
    public String getVersionPath()
    {
        if (getParsBaseDir() == null)
            return null;

        return getParsBaseDir() + "/ver";
    }

    public String getParsBaseDir()
    {
        if (isJavaService())
        {
            return PackageManager.getParsBaseDir();
        }
        else
        {
            return UpgradeServiceJNI.getParsBaseDir();
        }
    }

    /**
     * In native mode this is the same JNI map as getAllLoadedBundleInfos.
     */
    public Map<String, PackageInfo> getPackageInfoList()
    {
        if (isJavaService())
        {
            return packageManager.getPackageInfoList();
        }
        else if (isNativeService())
        {
            return UpgradeServiceJNI.getAllLoadedBundleInfos();
        }
        else
        {
            return null;
        }
    }

    /**
     * Null outside java mode, so callers such as downloadBundle and deleteBundleInfoList only use
     * it inside a java branch.
     */
    public PackageManager getPackageManager()
    {
        if (isJavaService())
            return packageManager;
        else
            return null;
    }

    public String getBundleNameByUrl(final String url)
    {
        if (isJavaService())
        {
            // Returns null when the url has no entry in java mode, as native mode does.
            PackageInfo packageInfo = getUrl2BundleList().get(url);
            return packageInfo == null ? null : packageInfo.getName();
        }
        else
        {
            // Native mode reads the url-to-name map directly, without resolving the PackageInfo.
            return getUrl2BundleNameMap().get(url);
        }
    }

    /**
     * Java mode returns the package manager's own map. Native mode builds a new map on each call
     * by joining url to name with name to PackageInfo, so edits to it never reach native.
     */
    public ConcurrentHashMap<String, PackageInfo> getUrl2BundleList()
    {
        if (isJavaService())
        {
            return packageManager.getUrl2BundleList();
        }
        else
        {
            Map<String, String> url2BundleNameMap = UpgradeServiceJNI.getUrl2BundleNameMap();
            ConcurrentHashMap<String, PackageInfo> url2BundleMap = new ConcurrentHashMap<String, PackageInfo>();
            Map<String, PackageInfo> packageInfoMap = getPackageInfoList();

            for (Map.Entry<String, String> entry : url2BundleNameMap.entrySet())
            {
                String url = entry.getKey();
                String bundleName = entry.getValue();
                PackageInfo packageInfo = packageInfoMap.get(bundleName);
                // Urls whose bundle is not loaded are dropped, e.g. {"u1":"a","u2":"b"} with only
                // a loaded gives {"u1":infoA}.
                if (packageInfo != null)
                    url2BundleMap.put(url, packageInfo);
            }

            return url2BundleMap;
        }
    }

    /**
     * No env delegate is exposed in native mode; callers get null there.
     */
    public ParsEnvDelegate getParsEnvDelegate()
    {
        if (isJavaService())
        {
            return packageManager.getParsEnvDelegate();
        }
        else
        {
            return null;
        }
    }

    /**
     * For a name not in the java package map, java mode returns the fixed string "selberen";
     * native answers from its own data.
     */
    public String getBundleType(final String packageName)
    {
        if (isJavaService())
        {
            PackageInfo packageInfo = this.packageManager.getPackageInfoList().get(packageName);
            if (packageInfo != null)
                return packageInfo.getBundleType();
            else
                return "selberen";
        }
        else
        {
            return UpgradeServiceJNI.getBundleType(packageName);
        }
    }

    /**
     * -1 is returned only when the service is in neither mode.
     */
    public int getCheckUpdateInterval() {
        if (isJavaService())
        {
            return packageManager.getCheckUpdateInterval();
        }
        else if (isNativeService())
        {
            return UpgradeServiceJNI.getCheckUpdateIntervalConfig();
        }
        else
        {
            return -1;
        }
    }

    /**
     * Java mode clears the entry through the package manager's clearInfoByBundle; native deletes
     * by the same string.
     */
    public boolean deleteBundleInfoList(String str)
    {
        if (isJavaService())
        {
            return getPackageManager().clearInfoByBundle(str);
        }
        else
        {
            return UpgradeServiceJNI.deleteBundleInfoList(str);
        }
    }

    public Map<String, String> getUrl2BundleNameMap()
    {
        if (isJavaService())
        {
            return packageManager.getUrl2BundleNameMap();
        }
        else
        {
            return UpgradeServiceJNI.getUrl2BundleNameMap();
        }
    }

    /**
     * Native mode reads the flag back under the key that setMockCutPeak writes.
     */
    public boolean getMockCutPeak()
    {
        if (isJavaService())
        {
            return UpgradeConfig.isMockCutPeak();
        }
        else
        {
            return UpgradeServiceJNI.getBoolValue(UpgradeConfig.MOCK_CUTPEAK_KEY);
        }
    }

    /**
     * Deferred through tryAddNativeTask; the url, bundle name and flag go to whichever backend is
     * active when it runs.
     */
    public void onResourceMiss(final String url, final String bundleName, final boolean isBundleInfo)
    {
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                if (isJavaService())
                    packageManager.onResourceMiss(url, bundleName, isBundleInfo);
                else
                    UpgradeServiceJNI.onResourceMiss(url, bundleName, isBundleInfo);
            }
        });
    }

    // Tools function
    public void tryAddNativeTask(Runnable runnable)
    {
        // When native is ready the task runs synchronously on the calling thread. Otherwise the
        // queue is chosen by the mode at queue time, while the task itself picks its backend when
        // it finally runs.
        if (ParsImpl.getInstance().isNativeReady())
        {
            runnable.run();
        }
        else
        {
            if (isJavaService())
            {
                packageManager.tryAddNativeTask(runnable);
            }
            else
            {
                taskQueue.addPendingTask(runnable);
            }
        }
    }

    /**
     * Flushes the tasks queued by tryAddNativeTask. onNativeReady calls this right after
     * serviceType is re-read. In java mode both the package manager queue and taskQueue are
     * flushed, since tasks may have been queued under either mode.
     */
    public void dumpNativePendingTask()
    {
        if (isJavaService())
        {
            taskQueue.dumpPendingTask();
            packageManager.dumpNativePendingTask();
        }
        else
        {
            taskQueue.dumpPendingTask();
        }
    }

    /**
     * Queued like other mutations, so mappings added before native is ready are applied when
     * pending tasks are dumped.
     */
    public void addUrl2BundleMap(final String url, final String originalText)
    {
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                if (isJavaService())
                    packageManager.addUrl2BundleMap(url, originalText);
                else
                    UpgradeServiceJNI.addUrl2BundleMap(url, originalText);
            }
        });
    }

    public void removeUrl2BundleMap(final String url)
    {
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                if (isJavaService())
                    packageManager.removeUrl2BundleMap(url);
                else
                    UpgradeServiceJNI.removeUrl2BundleMap(url);
            }
        });
    }

    /**
     * Despite the name, java mode routes the rewrite to the package manager; only native mode
     * calls UpgradeServiceJNI.
     */
    public void addUrlRewriteToNative(final String url, final String originalText)
    {
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                if (isJavaService())
                    packageManager.addUrlRewriteToNative(url, originalText);
                else if (isNativeService())
                    UpgradeServiceJNI.addUrlRewriteToNative(url, originalText);
            }
        });
    }

    /**
     * Same as postSaveToBundleInfo(false).
     */
    public void postSaveToBundleInfo()
    {
        postSaveToBundleInfo(false);
    }

    public void postSaveToBundleInfo(final boolean flag)
    {
        tryAddNativeTask(new Runnable() {
            @Override
            public void run() {
                if (isJavaService())
                    packageManager.postSaveToBundleInfo();
                else if (isNativeService()) {
                    UpgradeServiceJNI.postSaveToBundleInfo();
                }
            }
        });
    }

    /**
     * Result object passed to upgradeBundles callbacks, holding the package list and the cut-peak
     * and disabled flags.
     */
    public static class UpgradeResult implements Pars.IUpgradeResult
    {
        public boolean cutPeak = false;
        public boolean disabled = false;
        public final List<Pars.IPackageInfo> packageInfoList = new ArrayList<>();

        /**
         * Copies the elements into its own list, so later changes to the argument list do not
         * affect this result; a null list gives an empty result.
         */
        public UpgradeResult(List<Pars.IPackageInfo> packageInfoList, Map<String, String> extraInfo, boolean isCutpeak, boolean isDisabled)
        {
            if (packageInfoList != null)
            {
                for (Pars.IPackageInfo info : packageInfoList)
                {
                    this.packageInfoList.add(info);
                }
            }

            this.cutPeak = isCutpeak;
            this.disabled = isDisabled;
        }

        /**
         * Turns each PackageUpgradeInfo into a new PackageInfo through parseFromUpgradeInfo before
         * storing it.
         */
        public UpgradeResult(List<PackageUpgradeInfo> packageInfoList, boolean isCutpeak, boolean isDisabled)
        {
            if (packageInfoList != null)
            {
                for (PackageUpgradeInfo info : packageInfoList)
                {
                    PackageInfo packageInfo = new PackageInfo();
                    packageInfo.parseFromUpgradeInfo(info);
                    this.packageInfoList.add(packageInfo);
                }
            }

            this.cutPeak = isCutpeak;
            this.disabled = isDisabled;
        }

        @Override
        public Map<String, String> getExtraInfo()
        {
            return null;
        }

        public void setExtraInfo(Map<String, String> extraInfo) {

        }

        @Override
        public int getUpgradeResult()
        {
            return 0;
        }

        @Override
        public List<Pars.IPackageInfo> getPackageInfo()
        {
            // Returns the internal list itself, so a caller that modifies it changes this result.
            return packageInfoList;
        }

        @Override
        public boolean isCutpeak() {
            return cutPeak;
        }

        @Override
        public boolean isDisabled() {
            return disabled;
        }
    }
}
