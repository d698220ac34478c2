/*
 * Runs a demand fetch for one slot. It reads the slot's level array from the server config, turns
 * it into AdnInfo entries and narrows them by the request's demand settings. It then creates one
 * handler per entry, loads each one, and reports a single success or failure to the
 * FetchAdListener once every handler has answered. setPlacementIds stores an optional placement
 * filter and then starts execute. loadCachedAds is a separate path that rebuilds configs from
 * insurance records and only saves loaded ads to CacheManager. Failed loads with a retry delay are
 * retried later, guarded by a static set of pending keys shared by all tasks.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.baseutil.LogUtils2;
import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.ThreadUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.AdFetchParams;
import com.elravo.sdk.business.adn.AdapterGeneratorFactory;
import com.elravo.sdk.business.adn.AdnHandler;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.cache.CacheHelper;
import com.elravo.sdk.business.cache.CacheManager;
import com.elravo.sdk.business.cache.InsuranceRecord;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.frequently.AdFrequentManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchAdTask extends AbsFetchAdExecutor {

    private static final String TAG = "DemandExecutor";

    public static final int STATE_INIT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_TIMEOUT = 4;

    public static final int EVENT_ADN_CREATED = 5;
    public static final int EVENT_ADN_LOADED = 6;
    public static final int EVENT_ADN_FAILED = 7;
    public static final int EVENT_ADN_CANCELED = 8;
    public static final int EVENT_ADN_SKIPPED = 9;

    public static final int MAX_RETRY_DELAY = 30;

    public static final int MAX_ADN_COUNT = 31;

    /**
     * Holds keys from buildAdnKey for retries that are scheduled but have not yet run. Being
     * static, one pending retry per slot and placement is shared across every task instance.
     */
    private static final Set<String> sFailingKeys = new HashSet<>();

    private final int demandAdType;

    /**
     * totalAdnCount is the number of handlers actually created, with null ones excluded.
     * completedCount counts load results received, and callbackCount counts creation callbacks.
     * onAdnLoadDone compares the first two to decide when to report.
     */
    private int totalAdnCount;
    private int completedCount;
    private int callbackCount;
    private List<String> placementIds;

    /**
     * callbackLock guards callbackCount and the handler list during creation callbacks. countLock
     * serializes load results, so each increment is followed by a consistent completion check.
     */
    private final ReentrantLock callbackLock = new ReentrantLock();
    private final Object countLock = new Object();

    public FetchAdTask(@NonNull AdRequest adRequest, @Nullable FetchAdListener listener, int demandAdType) {
        super(adRequest, listener);
        this.demandAdType = demandAdType;
    }

    /**
     * Stage 25 marks that configs were resolved. An empty list records stage 28 and fails with
     * CONFIG_ERROR, which is the outcome whenever execute filtered every config out.
     */
    private void onAdnConfigs(List<AdnInfo> adnConfigs) {
        mAdTask.recordStage(25, new String[0]);

        if (adnConfigs == null || adnConfigs.isEmpty()) {
            mAdTask.recordStage(28, new String[0]);
            notifyFetchFail(AdError.CONFIG_ERROR);
        } else {
            createAdns(adnConfigs);
            // The timeout is scheduled only after handler creation has been requested, so an empty
            // config list never starts a timer.
            scheduleTimeout();
        }
    }

    /**
     * Called once per load result under countLock. If the base executor already has a response
     * ready, only stage 29 is recorded here. Otherwise the last result decides: with two handlers
     * where the first fails and the second succeeds, completedCount reaches 2 with successCount 1,
     * so success is reported with a null adapter list.
     */
    private void onAdnLoadDone(int successCount) {
        completedCount += 1;

        if (isResponseReady()) {
            mAdTask.recordStage(29, new String[0]);
        } else if (completedCount >= totalAdnCount) {
            if (successCount > 0) {
                notifyFetchSuccess(null);
            } else {
                notifyFetchFail(AdError.NO_FILL);
            }
        }
    }

    @Nullable
    private List<AdnInfo> fetchAdnConfigs() {
        // Returns null when checkConfig gives any state other than 200, and a possibly empty list
        // otherwise; callers treat both as having no config.
        ServerConfig serverConfig = mAdTask.getAdContext().getServerConfig();
        JSONArray levelArray = serverConfig.getJsonArray(mAdTask.getSlotKey());
        int state = checkConfig(levelArray, serverConfig);
        if (state != 200) {
            return null;
        }

        LogUtils2.log("Noah-Core", mAdTask.getSessionId(), mAdTask.getSlotKey(), TAG, "demand require adn");

        List<AdnInfo> result = parseAdnList(levelArray);
        if (result.size() <= 0) {
            LogUtils2.log("Noah-Core", mAdTask.getSessionId(), mAdTask.getSlotKey(), TAG, "demand require adn empty");
        }
        return result;
    }

    /**
     * The factory calls onAdnCreated once per config. Loads start only when the last callback
     * arrives, so every handler is known and totalAdnCount is set before any result is counted.
     */
    public void createAdns(List<AdnInfo> configs) {
        final List<AdnHandler> adnHandlers = new ArrayList<>();
        AdapterGeneratorFactory.create(mAdTask, configs, new AdapterGeneratorFactory.AdnCreateCallback() {
            @Override
            public void onAdnCreated(AdnHandler adnHandler) {
                callbackLock.lock();
                callbackCount++;

                // Callbacks beyond the expected count are logged and dropped, so a repeated
                // callback cannot start the loads a second time. Each branch below unlocks on its
                // own way out.
                if (callbackCount > configs.size()) {
                    RunLog.e(TAG, "onCreateAdn callback times exceed");
                    callbackLock.unlock();
                    return;
                }

                // A null handler still counts toward callbackCount but is never loaded. With three
                // configs and one null, loading starts at the third callback with two handlers and
                // totalAdnCount 2.
                if (adnHandler != null) {
                    adnHandlers.add(adnHandler);
                }

                if (callbackCount >= configs.size()) {
                    callbackLock.unlock();
                    final AtomicInteger successCount = new AtomicInteger(0);
                    if (!adnHandlers.isEmpty()) {
                        totalAdnCount = adnHandlers.size();
                        for (final AdnHandler handler : adnHandlers) {
                            handler.loadDemandAd(createLoadParams(demandAdType, new AdFetchParams.DemandAdCallback() {
                                @Override
                                public void onDemandResult(@NonNull AdRequest adRequest, boolean isSuccess) {
                                    synchronized (countLock) {
                                        if (isSuccess) {
                                            successCount.incrementAndGet();
                                        } else if (handler.getAdnInfo().getRetryDelay() > 0) {
                                            String linkSlotKey = mAdTask.getSlotKey();
                                            int adnId = handler.getAdnInfo().getAdnId();
                                            String placementId = handler.getAdnInfo().getPlacementId();
                                            retryAdn(handler.getAdnInfo());
                                        }
                                        onAdnLoadDone(successCount.intValue());
                                    }
                                }
                            }));
                        }
                    } else {
                        // Every creation returned null, so there is nothing to load and the fetch
                        // fails with NO_FILL.
                        notifyFetchFail(AdError.NO_FILL);
                    }
                } else {
                    callbackLock.unlock();
                }
            }
        });
    }

    /**
     * Stores the placement filter used by the rerank-cache mediation branch of execute, then
     * starts execute, so the ids must be passed here before the fetch runs. A null list means no
     * placement filter.
     */
    public void setPlacementIds(@Nullable List<String> placementIds) {
        this.placementIds = placementIds;
        if (placementIds != null) {
            String ids = "";
            for (String id : placementIds) {
                ids += "," + id;
            }
            mAdTask.getSlotKey();
        }
        execute();
    }

    /**
     * 按缓存记录加载广告并写入缓存
     *
     * @param insuranceCacheList 缓存记录列表
     */
    public void loadCachedAds(List<InsuranceRecord> insuranceCacheList) {
        if (insuranceCacheList == null || insuranceCacheList.isEmpty()) {
            return;
        }
        List<AdnInfo> adnInfoList = new ArrayList<>();
        // Records with an adnIndex of 0 or less are skipped. A cached record yields one config
        // whose load count is adnIndex; any other record yields one config per index, so adnIndex
        // 3 gives three configs tagged 0, 1 and 2.
        for (InsuranceRecord record : insuranceCacheList) {
            String placementId = record.placementId;
            int count = record.adnIndex;
            if (count <= 0) {
                continue;
            }
            if (record.isCached) {
                // findAdnByPlacement parses the config again on each call, so every entry added
                // here is a separate AdnInfo object.
                AdnInfo adnInfo = findAdnByPlacement(placementId, record.getBidStatus(), record.price, 0, record.sessionId);
                if (adnInfo != null) {
                    adnInfo.setLoadCount(count);
                    adnInfoList.add(adnInfo);
                }
            } else {
                for (int i = 0; i < count; i++) {
                    AdnInfo adnInfo = findAdnByPlacement(placementId, record.getBidStatus(), record.price, i, record.sessionId);
                    if (adnInfo != null) {
                        adnInfoList.add(adnInfo);
                    }
                }
            }
        }
        if (adnInfoList.isEmpty()) {
            return;
        }
        AdapterGeneratorFactory.create(mAdTask, adnInfoList, new AdapterGeneratorFactory.AdnCreateCallback() {
            @Override
            public void onAdnCreated(final AdnHandler adnHandler) {
                if (adnHandler == null) {
                    return;
                }
                // Handlers that fail the frequency check are not loaded.
                if (AdFrequentManager.getInstance().checkAd(adnHandler, mAdTask) != AdError.SUCCESS) {
                    String slotKey = mAdTask.getSlotKey();
                    int adnId = adnHandler.getAdnInfo().getAdnId();
                    String placementId = adnHandler.getAdnInfo().getPlacementId();
                    return;
                }
                String slotKey = mAdTask.getSlotKey();
                int adnId = adnHandler.getAdnInfo().getAdnId();
                String placementId = adnHandler.getAdnInfo().getPlacementId();
                // Loaded ads go straight into CacheManager with the config's cache settings. Empty
                // results and failures are dropped, and this path never calls the task's listener.
                adnHandler.loadAd(new FetchAdCallback() {
                    @Override
                    public void onAdnSuccess(@NonNull AdRequest adRequest, @Nullable List<AdnAdapter> adnAdapters) {
                        if (adnAdapters == null || adnAdapters.isEmpty()) {
                            return;
                        }
                        String slotKey = mAdTask.getSlotKey();
                        int adnId = adnHandler.getAdnInfo().getAdnId();
                        String placementId = adnHandler.getAdnInfo().getPlacementId();
                        adnAdapters.size();
                        CacheManager.getInstance().saveAds(adnAdapters, adnHandler.getAdnInfo().getCacheConfig());
                    }

                    @Override
                    public void onAdnFail(@NonNull AdRequest adRequest, @Nullable AdnHandler failedHandler, @Nullable AdError adError) {
                        String slotKey = mAdTask.getSlotKey();
                        int adnId = adnHandler.getAdnInfo().getAdnId();
                        String placementId = adnHandler.getAdnInfo().getPlacementId();
                    }
                });
            }
        });
    }

    @Override
    public void execute() {
        mAdTask.logInfo("3️⃣DemandFetchAdExecutor execute");
        // A null or empty config list ends the fetch with CONFIG_ERROR before any filtering.
        List<AdnInfo> configs = fetchAdnConfigs();
        if (configs == null || configs.isEmpty()) {
            notifyFetchFail(AdError.CONFIG_ERROR);
            return;
        }

        List<AdnInfo> finalConfigs = new ArrayList<>();

        // A positive demandAdnId limits the fetch to demand-capable configs with that single
        // network id.
        if (mAdTask.getRequestInfo().demandAdnId > 0) {
            List<Integer> adnIdList = new ArrayList<>();
            adnIdList.add(mAdTask.getRequestInfo().demandAdnId);
            for (AdnInfo adnInfo : configs) {
                if (adnInfo.supportsDemand() && adnIdList.contains(adnInfo.getAdnId())) {
                    finalConfigs.add(adnInfo);
                }
            }
        } else if (mAdTask.getRequestInfo().demandRerankCache || mAdTask.getRequestInfo().useRerankCacheMediation) {
            List<AdnInfo> filteredConfigs = new ArrayList<>();
            for (AdnInfo adnInfo : configs) {
                if (adnInfo.isCacheEnabled()) {
                    if (mAdTask.getRequestInfo().demandRerankCache) {
                        if (adnInfo.isDemandRerankCache()) {
                            filteredConfigs.add(adnInfo);
                        }
                    } else if (mAdTask.getRequestInfo().useRerankCacheMediation && adnInfo.isRerankCacheMediation()) {
                        if (placementIds != null) {
                            if (placementIds.contains(adnInfo.getPlacementId())) {
                                filteredConfigs.add(adnInfo);
                            }
                        } else {
                            filteredConfigs.add(adnInfo);
                        }
                    }
                }
            }

            // Only configs with cached ads for their placement and cache type are kept. A
            // batch-loading config is added once; any other is added once per cached ad, so a
            // count of 3 adds the same config three times and later creates three handlers.
            for (AdnInfo adnInfo : filteredConfigs) {
                int count = CacheHelper.getCacheForSlot(mAdTask).getCachedCount(adnInfo.getPlacementId(), adnInfo.getCacheType());
                if (count > 0) {
                    int adnId = adnInfo.getAdnId();
                    String placementId = adnInfo.getPlacementId();

                    if (adnInfo.isBatchLoad()) {
                        finalConfigs.add(adnInfo);
                    } else {
                        for (int i = 0; i < count; i++) {
                            finalConfigs.add(adnInfo);
                        }
                    }
                } else {
                    String slotKey = mAdTask.getSlotKey();
                    int adnId = adnInfo.getAdnId();
                    String placementId = adnInfo.getPlacementId();
                }
            }
        }

        onAdnConfigs(finalConfigs);
    }

    @Override
    public void onNodeSuccess(@NonNull AdRequest adRequest, @NonNull FetchAdNode node, @NonNull List<AdnAdapter> adnAdapters) {
        // Node callbacks only record stages 26 and 27; this executor's outcome comes from the
        // handler results in createAdns.
        adRequest.recordStage(26, new String[0]);
    }

    @Override
    public void onNodeFail(@NonNull AdRequest adRequest, @Nullable FetchAdNode node, @Nullable AdError adError) {
        adRequest.recordStage(27, new String[0]);
    }

    /**
     * Each array element is a level, and its index becomes the levelIndex of every config parsed
     * from it. Null or invalid levels add nothing.
     */
    @NonNull
    private List<AdnInfo> parseAdnList(@Nullable JSONArray array) {
        List<AdnInfo> result = new ArrayList<>();
        if (array == null) {
            return result;
        }

        for (int i = 0; i < array.length(); i++) {
            JSONObject levelNode = array.optJSONObject(i);
            List<AdnInfo> levelAdns = parseLevelNode(levelNode, i);
            if (levelAdns.size() > 0) {
                result.addAll(levelAdns);
            }
        }

        return result;
    }

    private List<AdnInfo> parseLevelNode(JSONObject levelNode, int levelIndex) {
        List<AdnInfo> result = new ArrayList<>();
        if (levelNode == null) {
            return result;
        }


        // A level is dropped unless adn_node_type, level_node_type and priority are all positive
        // and adns is an array. level_node_type defaults to -1, so a missing key also drops the
        // level.
        int nodeType = levelNode.optInt("adn_node_type");
        if (nodeType <= 0) {
            return result;
        }

        int levelNodeType = levelNode.optInt("level_node_type", -1);
        if (levelNodeType <= 0) {
            return result;
        }

        int priority = levelNode.optInt("priority");
        if (priority <= 0) {
            return result;
        }

        JSONArray adnArray = levelNode.optJSONArray("adns");
        if (adnArray == null) {
            return result;
        }

        String nodeId = levelNode.optString("level_id");

        // Slot-wide values are read once per level and copied into every config of that level.
        ServerConfig serverConfig = mAdTask.getAdContext().getServerConfig();
        int adType = serverConfig.getIntForKey(mAdTask.getSlotKey());
        String adSlotExtra = serverConfig.getStringD(mAdTask.getSlotKey());
        String adLevelExtra = serverConfig.getStringA(mAdTask.getSlotKey());
        String adExtraInfo = serverConfig.getStringE(mAdTask.getSlotKey());
        for (int i = 0; i < adnArray.length(); i++) {
            JSONObject adnObj = adnArray.optJSONObject(i);
            if (adnObj == null) {
                continue;
            }

            AdnInfo adnInfo = new AdnInfo(adnObj);
            adnInfo.setAdType(adType);
            adnInfo.setSlotExtra(adSlotExtra);
            adnInfo.setLevelExtra(adLevelExtra);
            adnInfo.setExtraInfo(adExtraInfo);
            adnInfo.setAdnNodeType(nodeType);
            adnInfo.setLevelId(nodeId);
            adnInfo.setLevelNodeType(levelNodeType);
            adnInfo.setLevelIndex(levelIndex);
            adnInfo.setPriority(priority);
            adnInfo.setSlotKey(mAdTask.getSlotKey());
            // The price rate falls back to 100 when the slot has no hc_price_rate.
            adnInfo.setPriceRate(serverConfig.getIntOrDefault(mAdTask.getSlotKey(), "hc_price_rate", 100));
            // 判断是否过滤
            if (AdFilterHelper.isAdnAllowed(adnInfo, mAdTask)) {
                result.add(adnInfo);
            }
        }

        return result;
    }

    /**
     * Retries only configs that allow it, and only when no retry for the same slot and placement
     * is pending. After getRetryDelay, the runnable creates one handler and loads it with type 2,
     * but only if the placement already has cached ads; the load's result is ignored. The key is
     * removed once creation is requested, without waiting for that load, so a later failure can
     * schedule another retry.
     */
    private void retryAdn(final AdnInfo adnInfo) {
        if (!adnInfo.isRetryEnabled()) {
            return;
        }
        if (sFailingKeys.contains(buildAdnKey(adnInfo))) {
            String slotKey = mAdTask.getSlotKey();
            int adnId = adnInfo.getAdnId();
            String placementId = adnInfo.getPlacementId();
            return;
        }
        sFailingKeys.add(buildAdnKey(adnInfo));
        ThreadUtils2.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                if (CacheHelper.getCacheForSlot(mAdTask).getCachedCount(adnInfo.getPlacementId(), adnInfo.getCacheType()) > 0) {
                    String slotKey = mAdTask.getSlotKey();
                    int adnId = adnInfo.getAdnId();
                    String placementId = adnInfo.getPlacementId();
                    List<AdnInfo> adnInfoList = new ArrayList<AdnInfo>();
                    adnInfoList.add(adnInfo);
                    AdapterGeneratorFactory.create(mAdTask, adnInfoList, new AdapterGeneratorFactory.AdnCreateCallback() {
                        @Override
                        public void onAdnCreated(AdnHandler adnHandler) {
                            if (adnHandler == null) {
                                return;
                            }
                            adnHandler.loadDemandAd(createLoadParams(2, new AdFetchParams.DemandAdCallback() {
                                @Override
                                public void onDemandResult(@NonNull AdRequest adRequest, boolean success) {
                                    String slotKey = adnInfo.getSlotKey();
                                    int adnId = adnInfo.getAdnId();
                                    String placementId = adnInfo.getPlacementId();
                                }
                            }));
                        }
                    });
                } else {
                    String slotKey = mAdTask.getSlotKey();
                    int adnId = adnInfo.getAdnId();
                    String placementId = adnInfo.getPlacementId();
                }
                sFailingKeys.remove(buildAdnKey(adnInfo));
            }
        }, adnInfo.getRetryDelay());
    }

    private static String buildAdnKey(AdnInfo adnInfo) {
        // The key is the slot key, a dash, then the placement id, so configs sharing slot and
        // placement share one pending retry.
        return adnInfo.getSlotKey() + "-" + adnInfo.getPlacementId();
    }

    public static AdFetchParams.DemandAdRequest createLoadParams(int adType, AdFetchParams.DemandAdCallback callback) {
        AdFetchParams.DemandAdRequest loadParams = new AdFetchParams.DemandAdRequest();
        loadParams.type = adType;
        loadParams.callback = callback;
        return loadParams;
    }

    @Nullable
    private AdnInfo findAdnByPlacement(String placementId, int bidStatus, double price, int id, String sessionId) {
        List<AdnInfo> adnInfoList = fetchAdnConfigs();
        if (adnInfoList == null || adnInfoList.isEmpty() || StringUtils2.isEmpty(placementId)) {
            return null;
        }
        for (AdnInfo adnInfo : adnInfoList) {
            if (placementId.equals(adnInfo.getPlacementId())) {
                adnInfo.setCacheInfo(bidStatus, price, true, id, sessionId);
                return adnInfo;
            }
        }
        return null;
    }
}
