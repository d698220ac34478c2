/*
 * Keeps the navigation Lottie CMS config for key "cms_navi_all_lottie" applied. It subscribes only
 * when the feature is enabled, and both pushed updates (onMultiDataChanged) and pulls
 * (refreshCmsData) go through applyCmsData on the main thread. applyCmsData broadcasts the URLs to
 * keep and schedules removal of cache folders for mids no longer configured. It then stores the
 * config, flushes queued display stats and starts one NaviLottieLoader per mid. Click and display
 * stats read the stored config, and display stats that arrive before any config are queued until
 * applyCmsData stores one.
 */
package com.alrivik.feature.navigation.navilottie;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.cms.ut.CMSStatHelper;
import com.alrivik.config.PathConfig;
import com.alrivik.config.ReleaseConfig;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;

import app.util5.StringUtils2;

import cmsdata.CmsTrackBuilder;

import collection.CollectionUtils;

import app.fileio2.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.EventDispatcher;

import message.MessageIds;

import privacy.PrivacyUtil;

/**
 * 管理 cms 混合配置的数据
 */
public class AllNaviLottieCmsModel implements MultiDataConfigListener<NaviLottieCMSData> {

    /**
     * Last config that had entries; an update with a null or empty list leaves it unchanged, so
     * stats keep matching the previous config. statClick and reportDisplay may also fill it
     * straight from CMSService before the first refresh.
     */
    private CMSMultiData<NaviLottieCMSData> cmsData;
    /**
     * Created only if the feature was enabled at construction; while it is null, display stats
     * that arrive with no config are dropped.
     */
    private PendingActionQueue pendingQueue;
    /**
     * Set by the first refreshCmsData; after that, non-forced refreshes do nothing and the stat
     * methods stop pulling config themselves.
     */
    private boolean requested = false;
    /**
     * The previous cleanup is passed to ThreadManager.D before a new one replaces it, so each
     * update schedules cleanup against its own mid list.
     */
    private Runnable cleanupTask;
    /**
     * Keyed by mid, and entries are never removed: a mid keeps the loader built with its first
     * matchUrl even if a later config changes that URL.
     */
    private Map<String, NaviLottieLoader> loaders = new HashMap<>();
    private boolean retryPending;
    private NaviLottieLoader.LoadListener loaderListener = new NaviLottieLoader.LoadListener() {
        @Override
        public void onException(Throwable e) {
            // retryPending is never cleared, so loader failures schedule at most one forced
            // refresh over the model's lifetime.
            if (!retryPending) {
                retryPending = true;
                ThreadManager.x(2, new Runnable() {
                    @Override
                    public void run() {
                        // force=true bypasses the requested flag, so the config is re-read and
                        // re-applied.
                        refreshCmsData(true);
                    }
                }, 1000);
            }
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Every public entry point checks this; in restricted privacy mode nothing is subscribed,
     * loaded or reported.
     */
    public static boolean isFeatureEnabled() {
        return !PrivacyUtil.isRestrictedMode();
    }

    /**
     * These URLs are always in the keep list and are skipped when starting loaders.
     */
    private static List<String> PRESET_KEEP_URLS = new ArrayList<>();

    static {
        PRESET_KEEP_URLS.add("http://www.myquark.cn?qk_biz=navi&qk_module=shortcuts");
        PRESET_KEEP_URLS.add("http://www.myquark.cn?qk_biz=navi&qk_module=jingxuan");
    }

    public AllNaviLottieCmsModel() {
        if (isFeatureEnabled()) {
            CMSService.getInstance().addMultiDataConfigListener("cms_navi_all_lottie", true, this);
            pendingQueue = new PendingActionQueue();
        }
    }

    /**
     * Must run on the main looper. With a null config only the preset URLs are kept and the mid
     * list is empty, so the scheduled cleanup deletes the whole all_navi_lottie directory, and
     * nothing else changes.
     */
    private void applyCmsData(CMSMultiData<NaviLottieCMSData> cmsData) {
        Logger2.assertTrue(Looper.getMainLooper().equals(Looper.myLooper()));
        if (cleanupTask != null) {
            ThreadManager.D(cleanupTask);
        }
        // Example: entries with mids "a" and "b" give a keep list of the two presets plus both
        // matchUrls, and mids [a, b], so cleanup deletes every other child of all_navi_lottie.
        final ArrayList<String> keepUrls = new ArrayList<>();
        keepUrls.addAll(PRESET_KEEP_URLS);
        final ArrayList<String> mids = new ArrayList<>();
        if (cmsData != null) {
            List<NaviLottieCMSData> list = cmsData.getBizDataList();
            if (!CollectionUtils.isEmpty(list)) {
                for (NaviLottieCMSData bizData : list) {
                    keepUrls.add(bizData.matchUrl);
                    mids.add(bizData.getMid());
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("keep_url_list", keepUrls);
        // Sent before any early return, so listeners get a keep list even for null or empty
        // configs.
        EventDispatcher.getInstance().sendMessage(MessageIds.NAVI_LOTTIE_KEEP_URLS, 0, 0, bundle);
        // 定时清理老版本资源
        cleanupTask = () -> cleanStaleFiles(mids);
        // The lambda captures this update's mids, so a later update's list never leaks into it.
        ThreadManager.x(1, cleanupTask, 1000);
        // 加载资源
        if (cmsData == null) {
            return;
        }
        List<NaviLottieCMSData> list = cmsData.getBizDataList();
        if (list == null || list.isEmpty()) {
            return;
        }
        // Stored before the flush because flush only reports when cmsData is non-null.
        this.cmsData = cmsData;
        if (pendingQueue != null) {
            pendingQueue.flush();
        }
        for (NaviLottieCMSData bizData : list) {
            // Null entries and preset URLs get no loader.
            if (bizData != null && !PRESET_KEEP_URLS.contains(bizData.matchUrl)) {
                Logger2.assertTrue(Looper.getMainLooper().equals(Looper.myLooper()));
                Logger2.assertTrue(true);
                Logger2.assertTrue(!TextUtils.isEmpty(bizData.getMid()));
                NaviLottieLoader loader = null;
                // Entries with an empty mid get no loader and are skipped.
                if (!TextUtils.isEmpty(bizData.getMid())) {
                    String mid = bizData.getMid();
                    if (loaders.containsKey(mid)) {
                        loader = loaders.get(mid);
                    } else {
                        Logger2.assertTrue(!TextUtils.isEmpty(bizData.matchUrl));
                        final String cacheDir = "navi_lottie";
                        // Resources live under all_navi_lottie/<mid>, which is exactly the folder
                        // name cleanStaleFiles compares against the mid list.
                        loader = new NaviLottieLoader(cacheDir, bizData.matchUrl, "all_navi_lottie" + File.separator + mid);
                        loader.setListener(loaderListener);
                        loaders.put(mid, loader);
                    }
                }
                if (loader != null) {
                    // Called on every update, also for reused loaders, so each config
                    // re-dispatches its data.
                    loader.startLoad(cmsData, bizData);
                }
            }
        }
    }

    /**
     * An empty or null mid list deletes the whole directory; otherwise each child whose name is
     * not a current mid is deleted. Any failure is swallowed, leaving files in place.
     */
    private void cleanStaleFiles(ArrayList<String> mids) {
        try {
            String targetPath = PathConfig.getDirectoryPathOfMain("all_navi_lottie");
            File dir = new File(targetPath);
            describeDirectory(dir);
            if (CollectionUtils.isEmpty(mids)) {
                FileUtils2.deleteDirectory(dir);
            } else if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        String name = file.getName();
                        if (mids == null || !mids.contains(name)) {
                            FileUtils2.deleteFile(file);
                        }
                    }
                }
            }
            describeDirectory(dir);
        } catch (Throwable e) {
            // 清理失败时忽略
        }
    }

    /**
     * In dev builds lists children as name`d` or name`f` separated by tabs, e.g. "abc`d`\t";
     * otherwise returns the path string.
     */
    private String describeDirectory(File directory) {
        if (ReleaseConfig.isDevRelease()) {
            StringBuilder builder = new StringBuilder();
            if (directory.isDirectory()) {
                for (File child : directory.listFiles()) {
                    builder.append(child.getName()).append("`").append(child.isDirectory() ? "d" : "f").append("`\t");
                }
            } else {
                builder.append("not directory");
            }
            return builder.toString();
        } else {
            return directory != null ? directory.toString() : "";
        }
    }

    /**
     * Only the first call or a forced call reads the config; later non-forced calls return without
     * doing anything.
     */
    public void refreshCmsData(boolean force) {
        if (!isFeatureEnabled()) {
            return;
        }
        if (!requested || force) {
            requested = true;
            CMSMultiData<NaviLottieCMSData> data = CMSService.getInstance().getMultiDataConfig("cms_navi_all_lottie", NaviLottieCMSData.class);
            applyCmsData(data);
        }
    }

    public static final int DEFAULT_VALUE = 0;

    /**
     * Unlike display stats, clicks are not queued: with no config, or a config whose unique
     * identifier differs, the click is dropped.
     */
    public void statClick(final String uniqueIdentifier, final String mid) {
        if (TextUtils.isEmpty(uniqueIdentifier) || TextUtils.isEmpty(mid)) {
            return;
        }
        if (!isFeatureEnabled()) {
            return;
        }
        // Before the first refresh the config is pulled directly; afterwards only applyCmsData
        // updates it.
        if (cmsData == null && !requested) {
            cmsData = CMSService.getInstance().getMultiDataConfig("cms_navi_all_lottie", NaviLottieCMSData.class);
        }
        // The stat carries the config's test, data, app key, event and test-data ids under
        // "cms_home_navigation", with the mid as its only mid.
        if (cmsData != null && StringUtils2.equalsNullSafe(uniqueIdentifier, cmsData.getUniqueIdentifier())) {
            CMSData data = new CMSData();
            data.setTestId(cmsData.getTestId());
            data.setDataId(cmsData.getDataId());
            data.setAppKey(cmsData.getAppKey());
            data.setCmsEvt(cmsData.getCmsEvt());
            data.setTestDataId(cmsData.getTestDataId());
            CmsTrackBuilder builder = CmsTrackBuilder.fromData("cms_home_navigation", data);
            builder.withMidList(mid);
            CMSStatHelper.statClick(builder, null);
        }
    }

    /**
     * Reports at once when a config is known, otherwise queues the pair until applyCmsData stores
     * one.
     */
    public void reportDisplay(final String uniqueIdentifier, final String mid) {
        if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(uniqueIdentifier)) {
            return;
        }
        if (!isFeatureEnabled()) {
            return;
        }
        if (cmsData == null && !requested) {
            cmsData = CMSService.getInstance().getMultiDataConfig("cms_navi_all_lottie", NaviLottieCMSData.class);
        }
        if (cmsData == null) {
            if (pendingQueue != null) {
                pendingQueue.enqueue(uniqueIdentifier, mid);
            }
        } else {
            reportDisplayStat(uniqueIdentifier, mid);
        }
    }

    /**
     * Re-checks the identifier, so queued entries whose identifier does not match the newly stored
     * config are dropped at flush.
     */
    private void reportDisplayStat(final String uniqueIdentifier, final String mid) {
        if (cmsData != null && StringUtils2.equalsNullSafe(uniqueIdentifier, cmsData.getUniqueIdentifier()) && !TextUtils.isEmpty(mid)) {
            CMSData data = new CMSData();
            data.setTestId(cmsData.getTestId());
            data.setDataId(cmsData.getDataId());
            data.setAppKey(cmsData.getAppKey());
            data.setCmsEvt(cmsData.getCmsEvt());
            data.setTestDataId(cmsData.getTestDataId());
            CmsTrackBuilder builder = CmsTrackBuilder.fromData("cms_home_navigation", data);
            builder.withMidList(mid);
            CMSStatHelper.statDisplay(builder, null);
        }
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<NaviLottieCMSData> cmsData, boolean b) {
        // The key and the flag are ignored; every change is applied as a whole.
        applyCmsData(cmsData);
    }

    /**
     * Holds display stats that arrive before any config exists; enqueue may run on any thread, and
     * flush replays them once cmsData is set.
     */
    private class PendingActionQueue {

        private class PendingAction {
            String identifier;//配置id :uniqueIdentifier
            String argument;// mid
        }

        private List<PendingAction> actions;

        PendingActionQueue() {
            actions = new ArrayList<>();
        }

        synchronized void enqueue(String identifier, String argument) {
            PendingAction action = new PendingAction();
            action.identifier = identifier;
            action.argument = argument;
            actions.add(action);
        }

        void flush() {
            if (cmsData != null && !CollectionUtils.isEmpty(actions)) {
                List<PendingAction> cache;
                // The list is swapped under the lock so entries enqueued while reporting go to the
                // fresh list, and reporting itself runs outside the lock.
                synchronized (this) {
                    cache = actions;
                    actions = new ArrayList<>();
                }
                for (PendingAction action : cache) {
                    reportDisplayStat(action.identifier, action.argument);
                }
            }
        }
    }
}
