/*
 * Single shared entry point for reading and refreshing CMS configuration items, built on a
 * CMSDataUpdater model and the CMSDataCacheManager cache. init runs once on a single-task
 * executor. It clears stored data when the environment changed, loads hardcoded and cached items
 * and starts a fetch. It then sets ready and runs the tasks that updateAsync and queueUpdate
 * queued earlier through runOrQueue. Readers such as getData, getMultiData and getString take
 * items from the model or cache and turn them into typed objects through fastjson. As a
 * CmsKeysListener it forwards load and delete events to an optional listener first and then to
 * ConfigNotifier.
 */
package com.uc.sdk.cms.core;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.CMSLifecycleHelper;
import com.uc.sdk.cms.abtest.ABTestHelper;
import com.uc.sdk.cms.config.ConfigManager2;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.uc.sdk.cms.listener.DataParserListener;
import com.uc.sdk.cms.listener.DataRequestListener;
import com.uc.sdk.cms.model.CMSDataItemChecker;
import com.uc.sdk.cms.model.CMSDataUpdater;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.ut.PendingUtReporter;
import com.uc.sdk.cms.ut.StatReporter;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.TaskExecutor;

import app.cms2.CmsKeysListener;

import cmsutil.LocalCache;
import cmsutil.Prefs;
import app.util5.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CMSDataManager implements CmsKeysListener {
    /**
     * Lazily created through the holder class: JVM class initialization creates INSTANCE once, on
     * the first call.
     */
    public static CMSDataManager getInstance() {
        return CMSDataManagerHolder.INSTANCE;
    }

    static class CMSDataManagerHolder {
        static final CMSDataManager INSTANCE = new CMSDataManager();
    }

    /**
     * Becomes true only at the end of init's task; until then runOrQueue queues work and
     * scheduleUpdate waits 3000 ms instead of 300 ms, and volatile lets callers on other threads
     * see the change.
     */
    private volatile boolean ready = false;
    /**
     * Set true once hardcoded and cached items are loaded in init, and passed straight on to the
     * model's deferred cache refresh setting.
     */
    private volatile boolean dataReady = false;
    private final CMSDataUpdater dataModel = new CMSDataUpdater(this);

    /**
     * Created on the first queued call and filled only while ready is false; package-private so
     * CMSDataManager$2 can run its tasks after init.
     */
    ArrayList<Runnable> pendingTasks;

    private CMSDataManager() {
    }

    /**
     * Synchronized so that reading ready and appending to pendingTasks happen together for each
     * caller; once ready, the task runs at once on the caller's thread instead of being queued.
     */
    private synchronized void runOrQueue(Runnable task) {
        if (ready) {
            task.run();
        } else {
            if (pendingTasks == null) pendingTasks = new ArrayList<>();
            pendingTasks.add(task);
        }
    }

    /**
     * Optional; when set, it receives each load and delete event before ConfigNotifier does.
     */
    private CmsKeysListener listener;

    public void setListener(CmsKeysListener listener) {
        this.listener = listener;
    }

    // ======================== Config notification ========================

    public void storeLatestItem(String resCode, List<CMSDataItem> items, boolean f1, boolean f2) {
        // Filters items through CMSDataItemChecker using f2, then records one item's time range
        // using f1; any exception, including a startTime that is not a number, is swallowed and
        // nothing is recorded.
        try {
            items = CMSDataItemChecker.checkItems(resCode, items, f2);

            if (items != null && !items.isEmpty()) {
                // Keeps the item with the earliest start time
                CMSDataItem lastItem = null;

                for (CMSDataItem item : items) {
                    if (item == null) {
                        continue;
                    }

                    if (null == lastItem) {
                        lastItem = item;
                    } else if (Long.parseLong(lastItem.startTime) >= Long.parseLong(item.startTime)) {
                        lastItem = item;
                    }
                }

                if (lastItem != null) {
                    ConfigNotifier.getInstance().recordTimeRangeWithFlag(resCode, lastItem, f1);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null or empty list returns before the listener hears anything; otherwise the listener gets
     * the whole list, then ConfigNotifier gets one delete notice per code in list order.
     */
    @Override
    public void onKeysLoaded(List<String> deletedCodes) {
        if (deletedCodes == null || deletedCodes.isEmpty()) {
            return;
        }
        if (listener != null) {
            listener.onKeysLoaded(deletedCodes);
        }
        for (String code : deletedCodes) {
            ConfigNotifier.getInstance().notifyDataDeleted(code);
        }
    }

    /**
     * Forwards to the listener, announces whatever item findItem picks from the new list, then
     * records time ranges with both flags true, unlike the false, false pass that init makes over
     * the cache.
     */
    @Override
    public void onDataLoaded(String edaseCode, List<CMSDataItem> cmsDataList) {
        if (listener != null) {
            listener.onDataLoaded(edaseCode, cmsDataList);
        }
        CMSDataItem latestItem = CMSDataItemChecker.findItem(edaseCode, cmsDataList);
        ConfigNotifier.getInstance().notifyDataChanged(edaseCode, latestItem);
        storeLatestItem(edaseCode, cmsDataList, true, true);
    }

    // ======================== Internal actions ========================

    void reloadData(String resCode) {
        // Package-private; an empty resCode only logs an error. Otherwise the cached items are
        // read once and the picked item is announced, and only then are the item files deleted, so
        // the notice goes out before the resources are removed.
        if (StringUtils2.isEmpty(resCode)) {
            Logger.e("The " + "resCode" + " must not be empty.");
        } else {
            List<CMSDataItem> dataItemList =
                    CMSDataCacheManager.getInstance().getCachedItems(resCode);
            CMSDataItem cmsDataItem = CMSDataItemChecker.findItem(resCode, dataItemList);
            ConfigNotifier.getInstance().notifyDataChanged(resCode, cmsDataItem);

            // 清理文件
            CMSDataCacheManager.getInstance().deleteResources(resCode, dataItemList);
        }
    }

    // ======================== Public API ========================

    public void refresh() {
        // Full request with no callback, listeners or custom parameters.
        this.dataModel.requestAll(null, null, null, null);
    }

    /**
     * Same full request as refresh but with caller-supplied callbacks and custom parameters; like
     * refresh it bypasses runOrQueue, so it is not held back until init finishes.
     */
    public void update(
            CMSUpdateCallback callback,
            DataRequestListener requestListener,
            DataParserListener parserListener,
            Map<String, String> customs) {
        this.dataModel.requestAll(callback, requestListener, parserListener, customs);
    }

    /** Short name of {@link #getInstance()}. */
    public static CMSDataManager s() {
        return getInstance();
    }

    /** Short name of {@link #update}. */
    public void k(
            CMSUpdateCallback callback,
            DataRequestListener requestListener,
            DataParserListener parserListener,
            Map<String, String> customs) {
        update(callback, requestListener, parserListener, customs);
    }

    /** Short name of {@link #updateAsync}. */
    public void m(
            CMSUpdateCallback callback,
            DataRequestListener requestListener,
            DataParserListener parserListener,
            String bizType,
            String merchantId,
            Map<String, String> extraMap) {
        updateAsync(callback, requestListener, parserListener, bizType, merchantId, extraMap);
    }

    /** Short name of {@link #scheduleUpdate()}. */
    public void l() {
        scheduleUpdate();
    }

    public void scheduleUpdate() {
        // The fetch runs on the executor after 300 ms once init has set ready, or after 3000 ms
        // before that.
        long delay = this.ready ? 300L : 3000L;
        TaskExecutor.getInstance()
                .executeDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                dataModel.fetchUpdates();
                            }
                        },
                        delay);
    }

    /**
     * Proxy update with a business type and merchant id; it is held in pendingTasks until init
     * sets ready, so a call made during startup still runs later.
     */
    public void updateAsync(
            final CMSUpdateCallback callback,
            final DataRequestListener requestListener,
            final DataParserListener parserListener,
            final String bizType,
            final String merchantId,
            final Map<String, String> extraMap) {
        runOrQueue(
                new Runnable() {
                    @Override
                    public void run() {
                        dataModel.requestProxyUpdate(
                                callback,
                                requestListener,
                                parserListener,
                                bizType,
                                merchantId,
                                extraMap);
                    }
                });
    }

    /**
     * Incremental request; like updateAsync it goes through runOrQueue and so waits for init when
     * called early.
     */
    public void queueUpdate(
            final CMSUpdateCallback callback,
            final DataRequestListener requestListener,
            final DataParserListener parserListener,
            final Map<String, String> customs) {
        runOrQueue(
                new Runnable() {
                    @Override
                    public void run() {
                        dataModel.requestIncremental(
                                callback, requestListener, parserListener, customs);
                    }
                });
    }

    public CMSDataItem getItem(String resCode) {
        return this.dataModel.getDataItem(resCode);
    }

    /**
     * Returns null when the model has no item. Otherwise the item's items field is written to JSON
     * and read back as a list of clazz. An empty bucket and a parse failure both leave that list
     * null and mark the result as an empty bucket, and parseCMSDataItem then fills the rest from
     * the item.
     */
    public <T extends BaseCMSBizData> CMSData<T> getData(String resCode, Class<T> clazz) {
        CMSDataItem item = this.dataModel.getDataItem(resCode);
        CMSData<T> cmsData = null;
        if (item != null) {
            cmsData = new CMSData<>();
            List<T> bizDataList = null;
            if (CMSDataItemChecker.isEmptyBucket(item)) {
                cmsData.setEmptyBucket(true);
            } else {
                try {
                    bizDataList = JSON.parseArray(JSON.toJSONString(item.items), clazz);
                } catch (Exception e) {
                    cmsData.setEmptyBucket(true);
                }
            }
            cmsData.setBizDataList(bizDataList);
            cmsData.parseCMSDataItem(item);
        }
        return cmsData;
    }

    /**
     * Looks the item up on a pool thread and announces it only when CMSDataItemChecker.isValid
     * accepts it; the caller gets nothing back.
     */
    public void refreshItemInBackground(final String resCode) {
        TaskExecutor.getInstance()
                .executeInPool(
                        new Runnable() {
                            @Override
                            public void run() {
                                CMSDataItem item = dataModel.getDataItem(resCode);
                                if (CMSDataItemChecker.isValid(item)) {
                                    ConfigNotifier.getInstance().notifyDataChanged(resCode, item);
                                }
                            }
                        });
    }

    /**
     * An empty resCode logs and returns null. Hardcoded resources are loaded before every lookup,
     * then the picked item is serialized whole to JSON; no items or no picked item gives null.
     */
    public String getJsonItem(String resCode) {
        if (StringUtils2.isEmpty(resCode)) {
            Logger.e("The " + "resCode" + " must not be empty.");
            return null;
        }
        this.dataModel.loadHardcodeResource();
        List<CMSDataItem> dataItems = CMSDataCacheManager.getInstance().getItems(resCode);
        if (dataItems.isEmpty()) {
            return null;
        }
        CMSDataItem item = CMSDataItemChecker.findItem(resCode, dataItems);
        return item != null ? JSON.toJSONString(item) : null;
    }

    // ======================== Image pack API ========================

    public <T extends BaseCMSBizData> CMSMultiData<T> getMultiData(
            String resCode, Class<T> clazz, boolean isHardcode) {
        // With isHardcode the first hardcoded item for resCode is used, and an empty resCode
        // yields no item; otherwise the model's cached item is used. In either case a missing item
        // makes the method return null.
        CMSDataItem item = null;

        if (isHardcode) {
            if (!StringUtils2.isEmpty(resCode)) {
                CMSDataCacheManager cacheManager =
                        CMSDataCacheManager.InstanceHolder.INSTANCE;
                List<CMSDataItem> hardCodeCaches =
                        (cacheManager.getHardcodeItems(resCode));
                if (!hardCodeCaches.isEmpty()) {
                    item = hardCodeCaches.get(0);
                }
            }
        } else {
            item = this.dataModel.getCachedDataItem(resCode);
        }

        CMSMultiData<T> data = null;
        if (item != null) {
            data = new CMSMultiData<>();
            List<T> resultList = null;
            if (CMSDataItemChecker.isEmptyBucket(item)) {
                data.setEmptyBucket(true);
            } else {
                try {
                    resultList = JSON.parseArray(JSON.toJSONString(item.items), clazz);
                } catch (Exception e) {
                    data.setEmptyBucket(true);
                }
            }
            data.setBizDataList(resultList);

            // Hardcoded packs are read from assets at cms_hardcode/<resCode>/img_pack, for example
            // cms_hardcode/banner/img_pack for resCode banner with a / separator; other packs use
            // the directory CmsFileCache gives for the item.
            if (isHardcode) {
                String dataPath = "cms_hardcode" + File.separator + resCode;
                data.setTorleNiaSavePath(dataPath + File.separator + "img_pack");
                data.setInAssets(true);
            } else {
                String path =
                        CmsFileCache.InstanceHolder.INSTANCE.getItemDir(resCode, item);
                data.setTorleNiaSavePath(path);
            }
            data.parseCMSDataItem(item);
        }
        return data;
    }

    /**
     * Like refreshItemInBackground but reads the cached item, and announces it whenever it is not
     * null, with no validity check.
     */
    public void reloadItemInBackground(final String resCode) {
        TaskExecutor.getInstance()
                .executeInPool(
                        new Runnable() {
                            @Override
                            public void run() {
                                CMSDataItem cmsDataItem = dataModel.getCachedDataItem(resCode);
                                if (cmsDataItem != null) {
                                    ConfigNotifier.getInstance()
                                            .notifyDataChanged(resCode, cmsDataItem);
                                }
                            }
                        });
    }

    /**
     * An empty paraName logs and falls back to defaultValue. Hardcoded resources are loaded before
     * the lookup, and a null or empty stored value also returns defaultValue, so an empty string
     * comes back only when it is the default.
     */
    public String getString(String paraName, String defaultValue) {
        String value = null;
        if (StringUtils2.isEmpty(paraName)) {
            Logger.e("The " + "resCode" + " must not be empty.");
        } else {
            this.dataModel.loadHardcodeResource();
            value = CMSDataCacheManager.getInstance().getStringValue(paraName);
        }

        if (StringUtils2.isEmpty(value)) {
            return defaultValue;
        } else {
            return value;
        }
    }

    /**
     * Runs getString on a pool thread with a null default, so only a non-empty stored value leads
     * to a change notice.
     */
    public void syncStringInBackground(final String paraName) {
        TaskExecutor.getInstance()
                .executeInPool(
                        new Runnable() {
                            @Override
                            public void run() {
                                String value = getString(paraName, null);
                                if (StringUtils2.isNotEmpty(value)) {
                                    ConfigNotifier.getInstance()
                                            .notifyParamChanged(paraName, value);
                                }
                            }
                        });
    }

    /**
     * All startup work runs as one task on the single executor; once ready is true, a later init
     * does nothing.
     */
    public void init() {
        TaskExecutor.getInstance().executeSingle(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    return;
                }
                long startTime = System.currentTimeMillis();

                // The environment used last time is kept in Prefs and reads 0 when never stored.
                // When it differs from the current one, the stored summary and LocalCache are
                // cleared before anything loads, and the new value is saved so the next start does
                // not clear again.
                int lastEnv = Prefs.getInt("last_cms_evn", 0);
                int currentEnv = ConfigManager2.getInstance().getEnv();
                if (lastEnv != currentEnv) {
                    Prefs.putString("last_updated_suminfo", "");
                    LocalCache.clear();
                    Prefs.putInt("last_cms_evn", currentEnv);
                }

                // Hardcoded resources load before the cache preload, and dataReady is handed to
                // the model right after the preload.
                dataModel.loadHardcodeResource();
                CMSDataCacheManager.getInstance().preload();
                dataReady = true;
                dataModel.setDeferCacheRefresh(dataReady);

                // The cache is written back only when the hardcoded resources are ready.
                if (dataModel.isHardcodeReady()) {
                    CMSDataCacheManager.getInstance().saveCache();
                }

                dataModel.fetchUpdates();

                ABTestHelper.getInstance().initABTest();
                PendingUtReporter.Companion.getInstance().flushPending();

                long cost = System.currentTimeMillis() - startTime;
                StatReporter.getInstance().reportCost("init", cost, "", startTime);
                // Set after the fetch, A/B test setup and report flush; from here on runOrQueue
                // runs tasks directly, and the tasks queued before this point are run by the next
                // two lines.
                ready = true;

                CMSDataManager$2 task = new CMSDataManager$2(CMSDataManager.this);
                // CMSDataManager$2 is wrapped in CMSDataManager$3 and handed to the pool, so the
                // queued tasks run off this init thread.
                TaskExecutor.getInstance().executeInPool(new CMSDataManager$3(CMSDataManager.this, task));

                long endTime = System.currentTimeMillis();
                try {
                    // Records a time range for every cached resCode with both flags false, then
                    // schedules the deferred update checks; any exception here is swallowed and
                    // init still finishes.
                    ConcurrentHashMap<String, List<CMSDataItem>> cache =
                            CMSDataCacheManager.getInstance().getCache();
                    if (!cache.isEmpty()) {
                        for (Map.Entry<String, List<CMSDataItem>> entry : cache.entrySet()) {
                            storeLatestItem(
                                    entry.getKey(), entry.getValue(), false, false);
                        }
                    }

                    UpdateChecker.getInstance().scheduleDeferred();
                } catch (Exception e) {
                }
                endTime = System.currentTimeMillis();
            }
        });
    }

    public void onForeground() {
        // Checks for updates only when the lifecycle helper reports state 1.
        if (CMSLifecycleHelper.getInstance().getCurrentState() == 1) {
            dataModel.checkUpdateIfNeeded();
        }
    }
}
