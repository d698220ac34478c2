/*
 * Process-wide coordinator for Tinker patch upgrades. init must run once before getInstance: it
 * installs the crash handler, builds the single instance, records version info and hands the
 * result, deploy and callback listeners to PatchManager. checkUpgrade sends a request for the
 * "deployment" component. onComponentsResult then chooses among rollback, a delayed re-check, a
 * download or nothing, and onDownloadSuccess passes the downloaded file to PatchManager.load. The
 * static listener fields are created in init and later reached through addTask, startDeploy and
 * getPatchDispatcher.
 */
package com.uc.tinker.upgrade;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;
import com.uc.tinker.upgrade.service.UpgradePatchResultService;
import com.uc.tinker.upgrade.util.TinkerIdUtil;
import com.uc.upgrade.entry.IUpgradeResponse;
import com.uc.upgrade.entry.UpgradeCheckListener;
import com.uc.upgrade.entry.UpgradeClient;
import com.uc.upgrade.entry.UpgradeComponent;
import com.uc.upgrade.entry.UpgradeListener;
import com.uc.upgrade.entry.UpgradeParam;
import com.uc.util.base.thread.ThreadManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import tinker.config.TinkerConfig;
import crash.CrashHandler;
import com.tencent.tinker.lib.tinker.AppModeProvider;
import install.PatchManager;
import install.PatchRollback;
import app.result.PatchListener;
import nativelib.NativeLibLoader;
import app.patch.PatchLoadListener;
import app.tinker.stat.DelegatingPatchListener;
import app.tinker.stat.PatchCallback;
import app.tinker.stat.PatchResultReporter;
import app.tinker.stat.ReportingPatchListener;
import app.tinker.stat.TinkerStats;
import patchutil.PatchVerifier;

public class TinkerManager implements UpgradeListener, UpgradeCheckListener, UpgradeDeployChecker.UpgradeDeployCallback {

    private static final String TAG = "Tinker." + TinkerManager.class.getSimpleName();
    private static boolean initialized = false;
    private static TinkerManager instance;
    private static ReportingPatchListener resultStore;
    private static DelegatingPatchListener deployStore;
    private static PatchResultReporter patchDispatcher;
    private ApplicationLike applicationLike;
    private UpgradeClient upgradeClient;
    private TinkerConfig config;
    private UpgradeDeployChecker deployChecker;

    /**
     * Throws RuntimeException when init has not been called.
     */
    public static TinkerManager getInstance() {
        if (!initialized) {
            throw new RuntimeException(TAG + " should call init() before getInstance()");
        }
        return instance;
    }

    /**
     * Synchronized and guarded by the initialized flag, so a second call throws instead of
     * replacing the instance or the listeners. The instance is built before
     * TinkerStats.setVersionInfo because getDeployDv is an instance method. PatchManager.init runs
     * only after all three listeners and the dispatcher exist.
     */
    public static synchronized void init(
            ApplicationLike applicationLike,
            TinkerConfig config,
            Boolean onList) {

        if (initialized) {
            throw new RuntimeException(TAG + " TinkerManager has initialized!");
        }
        initialized = true;
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

        instance = new TinkerManager(applicationLike, config, onList);
        TinkerStats.setVersionInfo(config.getAppVersion(), instance.getDeployDv());

        resultStore = new ReportingPatchListener(applicationLike.getApplication());
        deployStore = new DelegatingPatchListener(applicationLike.getApplication());
        PatchCallback patchCallback = new PatchCallback(applicationLike.getApplication());
        patchDispatcher = new PatchResultReporter();

        PatchManager.init(applicationLike, resultStore, deployStore, patchCallback, UpgradePatchResultService.class, patchDispatcher);

        PatchVerifier.getInstance(applicationLike.getApplication()).setEnabled(true);
    }

    /**
     * Loads the library for abi only when the Tinker result intent carries return code 0. Any
     * other code, or any Throwable from reading the intent or loading, yields false after logging.
     */
    public static boolean loadNativeLibraryAbi(ApplicationLike applicationLike, String abi) {
        try {
            final Intent result = applicationLike.getTinkerResultIntent();
            if (ShareIntentUtil.getIntentReturnCode(result) == 0) {
                Log.e(TAG, "installNativeLibraryABIWithoutTinkerInstalled load Ok, try to load so!");
                return NativeLibLoader.load(applicationLike, abi);
            }
        } catch (final Throwable throwable) {
            Log.e(TAG, "installNativeLibraryABIWithoutTinkerInstalled exception:" + throwable);
        }
        return false;
    }

    /**
     * Automatic download is off, so a patch is fetched only when onComponentsResult calls
     * startDownload2 after its checks. This object receives both the upgrade and the download
     * callbacks. When onList is true, UpgradeDeployChecker$1 is queued on ThreadManager to set up
     * the polling schedule.
     */
    private TinkerManager(ApplicationLike applicationLike, TinkerConfig config, Boolean onList) {
        this.applicationLike = applicationLike;
        this.config = config;
        upgradeClient = new UpgradeClient();
        upgradeClient.setAutoDownload(false);
        upgradeClient.setUpgradeListener(this);
        upgradeClient.setDownloadListener(this);
        deployChecker = new UpgradeDeployChecker(this.applicationLike.getApplication(), this, config, this);
        if (onList) {
            ThreadManager.execute(new UpgradeDeployChecker$1(deployChecker));
        }
    }

    @Override
    public void onComponentsResult(UpgradeParam request, Map<String, IUpgradeResponse> values) {
        // Only the "deployment" component requested in createUpgradeRequest is handled; a response
        // without it is ignored.
        IUpgradeResponse deployValue = values.get("deployment");
        if (deployValue == null) {
            return;
        }
        // The rollback check comes first, so a non-empty rollback value wins even if the response
        // also offers a new version or asks to cut peak.
        String rollback = deployValue.getCustomValueByKey(UpgradeDeployMsg.ACTION_ROLLBACK);
        if (!TextUtils.isEmpty(rollback)) {
            ShareTinkerLog.v(TAG, "upgrade response rollback type:" + rollback);
            PatchRollback.rollback(applicationLike);
            TinkerStats.reportRequestEvent(203);
            return;
        }
        if (deployValue.isCutPeak()) {
            TinkerStats.reportRequestEvent(204);
            ShareTinkerLog.v(TAG, "upgrade cut peak, request later");
            // A cut-peak response schedules another checkUpgrade after a delay of 1000 * 60 * 10 =
            // 600000 rather than retrying at once.
            ThreadManager.postDelayed(1, new Runnable() {
                @Override
                public void run() {
                    checkUpgrade();
                }
            }, 1000 * 60 * 10);
            return;
        }
        if (deployValue.hasNewVersion()) {
            TinkerStats.reportRequestEvent(201);
            String md5 = deployValue.getMd5();
            File pathDir = AppModeProvider.get(applicationLike.getApplication()).getPatchDirectory();
            String patchDirPath = pathDir.getAbsolutePath();
            File patchFile = SharePatchFileUtil.getPatchInfoLockFile(patchDirPath);
            File patchMetaFile = SharePatchFileUtil.getPatchInfoFile(patchDirPath);
            boolean hasInstalled = false;
            try {
                // The patch info is read under its lock file. hasInstalled becomes true only when
                // a new version is recorded, no removal is pending (versionToRemove empty or "0")
                // and that version equals the response md5; for example, md5 "abc" matching
                // newVersion "abc" skips the download. Any exception leaves it false, so the
                // download goes ahead.
                SharePatchInfo patchInfo = SharePatchInfo.readAndCheckPropertyWithLock(patchMetaFile, patchFile);
                if (patchInfo != null && !ShareTinkerInternals.isNullOrNil(patchInfo.newVersion)) {
                    boolean isRemoving = !ShareTinkerInternals.isNullOrNil(patchInfo.versionToRemove) && !"0".equals(patchInfo.versionToRemove);
                    if (!isRemoving && TextUtils.equals(md5, patchInfo.newVersion)) {
                        hasInstalled = true;
                    }
                }
            } catch (Throwable t) {
                ShareTinkerLog.printErrStackTrace(TAG, t, "hasUpgrade() exception:");
            }
            // A patch already installed is not downloaded again; the log notes that it waits for a
            // restart.
            if (hasInstalled) {
                ShareTinkerLog.v(TAG, "hasUpgraded but not restart.");
            } else {
                TinkerStats.reportDownloadEvent(300);
                upgradeClient.startDownload2(deployValue);
            }
        } else {
            TinkerStats.reportRequestEvent(202);
        }
    }

    @Override
    public void onUpgradeResult(UpgradeParam request, IUpgradeResponse response) {
    }

    @Override
    public void onDownloadFailed(IUpgradeResponse request, int code, String message) {
        TinkerStats.reportDownloadErrorEvent(302, code);
    }

    @Override
    public void onDownloadProgress(IUpgradeResponse request, File destFile, float persent) {}

    @Override
    public void onDownloadSuccess(IUpgradeResponse request, File filePath) {
        TinkerStats.reportDownloadEvent(301);
        // Loading is delegated to PatchManager with the file's absolute path.
        PatchManager.load(applicationLike.getApplication(), filePath.getAbsolutePath());
    }

    @Override
    public void onUpgradeFailed(UpgradeParam request, int code, String message) {
        TinkerStats.reportRequestErrorEvent(205, code);
    }

    private UpgradeParam createUpgradeRequest() {
        UpgradeParam.Builder builder = new UpgradeParam.Builder();
        builder.setProductId(config.getProduct());
        builder.setAppVersion(config.getAppVersion());
        builder.setChildVersion(config.getSubVersion());
        builder.setBid(config.getChannel());
        builder.setPfid(config.getBuildId());
        builder.setLanguage(config.getLanguage());
        builder.setUtdid(config.getUtdid());
        builder.setUpgradeType(3);
        UpgradeComponent.ComponentParamBuilder componentBuilder = new UpgradeComponent.ComponentParamBuilder();
        componentBuilder.withName("deployment");
        componentBuilder.withVersion("0.0.0.0");
        builder.addComponent(new UpgradeComponent(componentBuilder));

        UpgradeParam param = builder.build();

        if (!TextUtils.isEmpty(config.getRequestUrl())) {
            param.setServerUrl(config.getRequestUrl());
        }

        // The cast requires getCustomValues to return a HashMap, or a ClassCastException is
        // thrown. The current deploy dv is added under "dv" before the map is attached to the
        // request.
        HashMap<String, String> map = (HashMap<String, String>) config.getCustomValues();
        String deployDv = getDeployDv();
        map.put("dv", deployDv);
        param.setCustomKeyValues(map);

        return param;
    }

    /**
     * addTask and startDeploy only set or clear the listener held by the shared deployStore.
     */
    public void addTask(PatchLoadListener listener) {
        deployStore.setListener(listener);
    }

    public void startDeploy() {
        deployStore.clearListener();
    }

    public ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    public String getTinkerId() {
        String baseId = ShareTinkerInternals.getManifestTinkerID(applicationLike.getApplication());
        return TinkerIdUtil.format(baseId);
    }

    /**
     * Starts from the formatted manifest Tinker ID and replaces it with the formatted
     * NEW_TINKER_ID from the result intent's package config when that entry exists and is
     * non-empty. If the intent has no such entry, the manifest ID is returned.
     */
    public String getDeployDv() {
        String result = getTinkerId();
        final Intent resultIntent = applicationLike.getTinkerResultIntent();
        final Map<String, String> deployMap = ShareIntentUtil.getIntentPackageConfig(resultIntent);

        String deployDv = null;
        if (deployMap != null && deployMap.containsKey("NEW_TINKER_ID")) {
            deployDv = deployMap.get("NEW_TINKER_ID");
            if (!TextUtils.isEmpty(deployDv)) {
                deployDv = TinkerIdUtil.format(deployDv);
            }
        }
        ShareTinkerLog.v(TAG, "getDeployDv --> baseDv:" + result + ", deployDv:" + deployDv);
        if (!TextUtils.isEmpty(deployDv)) {
            result = deployDv;
        }
        return result;
    }

    public PatchListener getPatchDispatcher() {
        return patchDispatcher;
    }

    /**
     * Applies a pending upgrade (InitTinkerUpgraderTask, when the app is idle): the deployment
     * request is sent, and a new patch is downloaded and handed to PatchManager by the callbacks.
     */
    public void applyUpgrade() {
        checkUpgrade();
    }

    /**
     * Synchronized so that overlapping triggers, such as the cut-peak retry,
     * UpgradeDeployChecker$2 and applyUpgrade, build and send one request at a time. Requests are
     * enabled or disabled from config.getServerConfig() before each send.
     */
    public synchronized void checkUpgrade() {
        UpgradeParam request = createUpgradeRequest();
        upgradeClient.setRequestEnabled(config.getServerConfig());
        upgradeClient.checkUpgrade(request);
        TinkerStats.reportRequestEvent(200);
    }

}
