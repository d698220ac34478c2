/*
 * Collects per-slot ad statistics for a rule engine and answers its named queries with numbers
 * computed from them. Show and click events live in two newest-first in-memory lists, which init
 * merges with files under the app's files directory and which every new event rewrites through a
 * RecordPersister. Bid and insurance records are loaded per slot on first use from their own
 * stores and grow at the end. Cache queries read CacheManager directly. The on* callbacks store
 * data only when the rule engine is enabled and the slot's save switch is 1, and queries answer
 * only when the slot's query switch is 1, otherwise returning the caller's default.
 */
package com.elravo.sdk.ruleengine.data;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.ThreadUtils2;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.CacheUtils;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.cache.CacheManager;
import com.elravo.sdk.business.cache.CachedAd;
import com.elravo.sdk.business.cache.InsuranceSendRecord;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.ruleengine.RuleEngineDataProvider;
import com.elravo.sdk.ruleengine.QueryKeyResolver;
import com.elravo.sdk.ruleengine.RuleEngineHelper;
import com.elravo.sdk.ruleengine.config.RuleEngineConfig;
import com.elravo.sdk.service.AdServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RuleEngineDataManager implements RuleEngineDataProvider {

    private static final String TAG = "RuleEngineSdkDataManager";
    /**
     * Query names accepted by the resolver-based provide; each one selects a statistic inside
     * queryPriceValue, queryCacheValue, queryBidValue or a counting method.
     */
    private static final String PRICE_SUM = "price_sum";
    private static final String PRICE_AVG = "price_avg";
    private static final String PRICE_MAX = "price_max";
    private static final String PRICE_MED = "price_med";
    private static final String SHOW = "show";
    private static final String CLICK = "click";
    /**
     * The only name handled by the config-only provide, which hands it to SplashRuleEngine.
     */
    private static final String SADV_ADK_QUERY = "sadv_adk_query";
    private static final String INS_REQ = "ins_req";
    private static final String CACHE = "cache";
    private static final String CACHE_PRICE_AVG = "cache_price_avg";
    private static final String CACHE_PRICE_MED = "cache_price_med";
    private static final String BID_PRICE_AVG = "bid_price_avg";
    private static final String BID_PRICE_MED = "bid_price_med";
    private static final String BID_PRICE_MAX = "bid_price_max";

    /**
     * Show events with the newest at index 0. The list object is the lock for every mutation and
     * snapshot, and trimExpired and the counting loops depend on this order.
     */
    @NonNull
    private final List<AdEventRecord> showList = new ArrayList<>();

    /**
     * Click events with the same ordering and locking rule as showList.
     */
    @NonNull
    private final List<AdEventRecord> clickList = new ArrayList<>();

    /**
     * Set by init to the file "c" inside files/noah_ads/rule_engine and read by loadFromDisk and
     * persistList.
     */
    private String clickFilePath;

    /**
     * Set by init to the file "s" in the same folder as clickFilePath.
     */
    private String showFilePath;

    /**
     * Writes the serialized show list. It is created in init with the current persist interval and
     * retuned by the config listener; it stays null until then.
     */
    @Nullable
    private RecordPersister showCache;

    @Nullable
    private RecordPersister clickCache;

    /**
     * Last interval read from RuleEngineHelper. The listener compares against it so the persisters
     * are only touched on a real change.
     */
    private int persistMinInterval;
    /**
     * Bid records keyed by slot key, filled lazily by getBidRecords from BidRecordStore. New bids
     * are appended at the end, so the newest are last.
     */
    @NonNull
    private final Map<String, List<AdEventRecord>> bidRecordsBySlot = new HashMap<>();
    /**
     * Insurance records keyed by slot key, filled lazily by getInsuranceRecords; new records are
     * appended at the end.
     */
    @NonNull
    private final Map<String, List<InsuranceRecord>> insuranceRecordsBySlot = new HashMap<>();

    /**
     * INSTANCE is built when this holder class is first initialised, on the first getInstance
     * call, and the JVM's class initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final RuleEngineDataManager INSTANCE = new RuleEngineDataManager();
    }

    public static RuleEngineDataManager getInstance() {
        return RuleEngineDataManager.InstanceHolder.INSTANCE;
    }

    /**
     * Registers the config listener, sets the file paths and persisters, then starts loading saved
     * events. Any failure is reported and can leave the paths and persisters null.
     */
    public void init() {
        try {
            // Reacts only to changes of the persist-interval key and re-reads the value through
            // RuleEngineHelper rather than using the passed value.
            AdServiceManager.getAdContext().getSdkConfig().addListener(new ServerConfig.KeyChangeListener("rule_data_persist_min_interval") {
                @Override
                public void onValueChanged(String key, Object value) {
                    int persistMinInterval = RuleEngineHelper.getPersistMinInterval();
                    if (RuleEngineDataManager.this.persistMinInterval != persistMinInterval) {
                        RuleEngineDataManager.this.persistMinInterval = persistMinInterval;
                        // Persisters may still be null if the key changes before init has created
                        // them.
                        if (RuleEngineDataManager.this.showCache != null) {
                            RuleEngineDataManager.this.showCache.setMinInterval(persistMinInterval);
                        }
                        if (RuleEngineDataManager.this.clickCache != null) {
                            RuleEngineDataManager.this.clickCache.setMinInterval(persistMinInterval);
                        }
                        // The splash data kept by SplashRuleEngine follows the same interval as
                        // the show and click files.
                        SplashRuleEngine.getInstance().setMinInterval(persistMinInterval);
                    }
                }
            });

            Context context = AdServiceManager.getAdContext().getApplicationContext();
            String folder = context.getFilesDir().getPath()
                    + "/noah_ads/rule_engine";
            clickFilePath = folder + File.separator + "c";
            showFilePath = folder + File.separator + "s";
            // Read before the persisters are built so both start with the current interval and the
            // listener has a baseline to compare against.
            persistMinInterval = RuleEngineHelper.getPersistMinInterval();
            showCache = new RecordPersister(persistMinInterval);
            clickCache = new RecordPersister(persistMinInterval);
            // Disk reading is handed to ThreadUtils2 so init does not wait for it. Events recorded
            // meanwhile sit at the head of the lists and survive the merge.
            ThreadUtils2.execute(3, new Runnable() {
                @Override
                public void run() {
                    loadFromDisk();
                }
            });
        } catch (Throwable t) {
            NHLogger.sendException(t);
        }
    }

    /**
     * Restores splash data, then the show list, then the click list. Each stage has its own try
     * block, so a failure in one does not stop the others.
     */
    private void loadFromDisk() {
        try {
            SplashRuleEngine.getInstance().loadFromDisk();
        } catch (Throwable t) {
            RunLog.e("Noah-RuleEngine", "RuleEngineSdkDataManager ,load splash data error", t);
        }

        try {
            // A missing or empty file skips parsing, but the list is still trimmed and persisted
            // below.
            String json = CacheUtils.readFile(showFilePath, "utf-8");
            if (StringUtils2.isNotEmpty(json)) {
                List<AdEventRecord> records = JSON.parseArray(json, AdEventRecord.class);
                if (records != null) {
                    synchronized (showList) {
                        // Records read from disk are older than anything recorded since init, so
                        // they are appended after the events recorded before the load finishes,
                        // keeping the list newest-first.
                        showList.addAll(records);
                    }
                }
            }
            // Trimming after the merge drops saved records that expired while the app was closed.
            // The file is then rewritten with only what remains.
            synchronized (showList) {
                trimExpired(showList);
                persistList(SHOW);
            }
        } catch (Throwable t) {
            // Any failure in reading, parsing, trimming or persisting deletes the show file, so a
            // bad file is not read again on the next start.
            CacheUtils.deleteFile(showFilePath);
        }

        try {
            String json = CacheUtils.readFile(clickFilePath, "utf-8");
            if (StringUtils2.isNotEmpty(json)) {
                List<AdEventRecord> records = JSON.parseArray(json, AdEventRecord.class);
                if (records != null) {
                    synchronized (clickList) {
                        clickList.addAll(records);
                    }
                }
            }
            synchronized (clickList) {
                trimExpired(clickList);
                persistList(CLICK);
            }
        } catch (Throwable t) {
            // Same recovery as for the show file: the click file is deleted on any failure.
            CacheUtils.deleteFile(clickFilePath);
        }
    }

    /**
     * 过期
     */
    private void trimExpired(@Nullable List<AdEventRecord> records) {
        // Walks from the tail, where the oldest records are, and removes null or expired entries
        // until it meets the first record younger than the limit. Example with a 1000 ms limit and
        // records aged 10, 1000 and 1500 ms: the 1500 and 1000 ms records are removed (1000 is not
        // below 1000), and the 10 ms record stops the loop. Callers hold the list's lock.
        if (CollectionUtils.isEmpty(records)) {
            return;
        }
        int maxTime = RuleEngineHelper.getRecordExpireMillis();
        long now = System.currentTimeMillis();
        for (int i = records.size(); i > 0; i--) {
            AdEventRecord item = records.get(i - 1);
            if (item != null && now - item.timestamp < maxTime) {
                break;
            }
            records.remove(i - 1);
        }
    }

    /**
     * Config-only entry point. It reads the slot from "slot_key" and skips the global enable check
     * that the resolver-based overload makes.
     */
    @Override
    @Nullable
    public Object provide(@NonNull String name, @NonNull JSONObject config, @Nullable Object defaultValue) {
        // optString gives an empty string when the key is absent, and isQuerySlotEnabled then
        // rejects it, so the default is returned.
        String slotKey = config.optString("slot_key");
        if (!isQuerySlotEnabled(slotKey)) {
            return defaultValue;
        }
        switch (name) {
            case SADV_ADK_QUERY:
                return SplashRuleEngine.getInstance().queryAdValue(slotKey, config, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Resolver-based entry point: requires the engine to be enabled, a resolved slot and the
     * slot's query switch, then dispatches on the query name.
     */
    public Object provide(@NonNull final QueryKeyResolver slotIdResolver, @NonNull String name, @NonNull JSONObject config, @Nullable Object defaultValue) {
        if (!RuleEngineConfig.getInstance().isEnable()) {
            return defaultValue;
        }
        final String slotId = slotIdResolver.resolveSlotKey(config);
        if (!isQuerySlotEnabled(slotId)) {
            return defaultValue;
        }

        // The query methods return primitives that are boxed here, so result stays null only for
        // an unsupported name, which then yields defaultValue.
        Object result = null;

        switch (name) {
            case PRICE_SUM:
            case PRICE_AVG:
            case PRICE_MAX:
            case PRICE_MED:
                result = queryPriceValue(slotIdResolver, config, name);
                break;

            case CACHE:
            case CACHE_PRICE_AVG:
            case CACHE_PRICE_MED:
                result = queryCacheValue(slotIdResolver, config, name);
                break;

            case BID_PRICE_AVG:
            case BID_PRICE_MED:
            case BID_PRICE_MAX:
                result = queryBidValue(slotIdResolver, config, name);
                break;

            case SHOW:
                result = queryShowCount(slotIdResolver, config);
                break;

            case CLICK:
                result = queryClickCount(slotIdResolver, config);
                break;

            case INS_REQ:
                result = queryInsuranceCount(slotIdResolver, config);
                break;

            default:
                RunLog.e("Noah-RuleEngine", "RuleEngineSdkDataManager ,not support query type: " + name);
                break;
        }
        return result == null ? defaultValue : result;
    }

    /**
     * Number of show events matching the config filters within its time window.
     */
    private int queryShowCount(@NonNull QueryKeyResolver idResolver, @NonNull JSONObject config) {
        return countRecords(idResolver, SHOW, config);
    }

    private int queryClickCount(@NonNull QueryKeyResolver idResolver, @NonNull JSONObject config) {
        return countRecords(idResolver, CLICK, config);
    }

    /**
     * Shared counter for show and click events. Any other record type, an empty list or a window
     * of zero gives 0.
     */
    private int countRecords(@NonNull QueryKeyResolver idResolver, @NonNull String recordType, @NonNull JSONObject config) {
        final List<AdEventRecord> template;
        if (TextUtils.equals(recordType, CLICK)) {
            template = clickList;
        } else if (TextUtils.equals(recordType, SHOW)) {
            template = showList;
        } else {
            template = null;
        }
        if (CollectionUtils.isEmpty(template)) {
            return 0;
        }

        final int windowMillis = getTimeWindowMillis(config);
        if (windowMillis <= 0) {
            return 0;
        }
        // Each of slot, adn_id and pid filters only when non-empty, so an absent key matches every
        // record.
        final String nowSlotKey = idResolver.resolveSlotKey(config);
        final String adnIdStr = config.optString("adn_id");
        final String pidStr = config.optString("pid");
        final long now = System.currentTimeMillis();

        int count = 0;
        // The list is copied before iterating because recordEvent mutates it on a worker thread;
        // the copy itself is taken while holding the list's lock.
        final List<AdEventRecord> recordList;
        synchronized (template) {
            recordList = new ArrayList<>(template);
        }
        // The newest-first order lets the scan stop at the first matching record outside the
        // window. Non-matching records are skipped before the time check, so they never end it.
        // Example with a 60000 ms window and matching records aged 5000, 30000 and 90000 ms: the
        // count is 2.
        for (AdEventRecord item : recordList) {
            if (item == null) {
                continue;
            }
            if (StringUtils2.isNotEmpty(adnIdStr) && !TextUtils.equals(item.adnId, adnIdStr)) {
                continue;
            }
            if (StringUtils2.isNotEmpty(nowSlotKey) && !TextUtils.equals(item.slotKey, nowSlotKey)) {
                continue;
            }
            if (StringUtils2.isNotEmpty(pidStr) && !TextUtils.equals(item.pid, pidStr)) {
                continue;
            }
            if (now - item.timestamp <= windowMillis) {
                ++count;
            } else {
                break;
            }
        }
        return count;
    }

    /**
     * Sum, average, maximum or median of show prices for matching records in the window. It uses
     * the same filtering and early stop as countRecords on a snapshot of showList.
     */
    private double queryPriceValue(@NonNull QueryKeyResolver idResolver, @NonNull JSONObject config, String priceType) {
        if (CollectionUtils.isEmpty(showList)) {
            return 0;
        }

        final int windowMillis = getTimeWindowMillis(config);
        if (windowMillis <= 0) {
            return 0;
        }
        final String slotIdStr = idResolver.resolveSlotKey(config);
        final String adnIdStr = config.optString("adn_id");
        final String pidStr = config.optString("pid");
        final long now = System.currentTimeMillis();

        double total = 0;
        // Starting at 0, max stays 0 when nothing matches, as do sum and average.
        double max = 0;
        int count = 0;
        final List<AdEventRecord> showRecords;
        synchronized (showList) {
            showRecords = new ArrayList<>(showList);
        }
        // Prices are collected only for the median, which RuleEngineHelper computes.
        final List<Double> priceList = new ArrayList<>();
        for (AdEventRecord item : showRecords) {
            if (item == null) {
                continue;
            }
            if (StringUtils2.isNotEmpty(adnIdStr) && !TextUtils.equals(item.adnId, adnIdStr)) {
                continue;
            }
            if (StringUtils2.isNotEmpty(pidStr) && !TextUtils.equals(item.pid, pidStr)) {
                continue;
            }
            if (StringUtils2.isNotEmpty(slotIdStr) && !TextUtils.equals(item.slotKey, slotIdStr)) {
                continue;
            }
            if (now - item.timestamp <= windowMillis) {
                ++count;
                total += item.price;
                max = Math.max(max, item.price);
                priceList.add(item.price);
            } else {
                break;
            }
        }
        double value = 0;
        // Example with matching prices 2, 4 and 9: sum 15, average 5, max 9. A name not listed
        // here gives 0.
        switch (priceType) {
            case PRICE_SUM:
                value = total;
                break;
            case PRICE_AVG:
                value = count > 0 ? total / count : 0;
                break;
            case PRICE_MAX:
                value = max;
                break;
            case PRICE_MED:
                value = RuleEngineHelper.median(priceList);
                break;
        }
        return value;
    }

    /**
     * Count, average price or median price of ads currently held by CacheManager for the slot.
     * There is no time window because it reflects present cache contents.
     */
    private double queryCacheValue(@NonNull QueryKeyResolver idResolver, @NonNull JSONObject config, String cacheType) {
        final String slotId = idResolver.resolveSlotKey(config);
        List<CachedAd> ads = CacheManager.getInstance().getAdsBySlot(slotId);
        if (CollectionUtils.isEmpty(ads)) {
            return 0;
        }

        final String adnStr = config.optString("adn_id");
        final String pidStr = config.optString("pid");
        double total = 0;
        int count = 0;
        final List<Double> priceList = new ArrayList<>();
        for (CachedAd ad : ads) {
            if (ad == null) {
                continue;
            }
            if (StringUtils2.isNotEmpty(adnStr) && !TextUtils.equals(ad.getAdnIdText(), adnStr)) {
                continue;
            }
            if (StringUtils2.isNotEmpty(pidStr) && !TextUtils.equals(ad.getPid(), pidStr)) {
                continue;
            }
            // The slot filter compares against the same key used to fetch the ads, so it only
            // drops ads whose own slot key differs.
            if (StringUtils2.isNotEmpty(slotId) && !TextUtils.equals(ad.getSlotKey(), slotId)) {
                continue;
            }
            ++count;
            total += ad.getPrice();
            priceList.add(ad.getPrice());
        }

        double value = 0;
        switch (cacheType) {
            case CACHE:
                // CACHE returns the number of matching ads as a double.
                value = count;
                break;
            case CACHE_PRICE_AVG:
                value = count > 0 ? total / count : 0;
                break;
            case CACHE_PRICE_MED:
                value = RuleEngineHelper.median(priceList);
                break;
        }
        return value;
    }

    /**
     * Average, median or maximum bid price for matching bid records within the window, read from
     * the per-slot list that getBidRecords loads lazily.
     */
    private double queryBidValue(@NonNull QueryKeyResolver idResolver, @NonNull JSONObject config, String bidType) {
        String slotKey = idResolver.resolveSlotKey(config);
        List<AdEventRecord> bidRecords = getBidRecords(slotKey);
        if (CollectionUtils.isEmpty(bidRecords)) {
            return 0;
        }

        final int windowMillis = getTimeWindowMillis(config);
        if (windowMillis <= 0) {
            return 0;
        }
        final String adnStr = config.optString("adn_id");
        final String pidStr = config.optString("pid");
        final long now = System.currentTimeMillis();

        double total = 0;
        double max = 0;
        int count = 0;
        // The loop reads this copy rather than the shared per-slot list.
        final List<AdEventRecord> bidRecordList = new ArrayList<>(bidRecords);
        final List<Double> bidPriceList = new ArrayList<>();
        // newest records are at the end of the list
        for (int i = bidRecordList.size() - 1; i >= 0; i--) {
            AdEventRecord record = bidRecordList.get(i);
            if (record == null) {
                continue;
            }
            if (StringUtils2.isNotEmpty(adnStr) && !TextUtils.equals(record.adnId, adnStr)) {
                continue;
            }
            if (StringUtils2.isNotEmpty(pidStr) && !TextUtils.equals(record.pid, pidStr)) {
                continue;
            }
            if (StringUtils2.isNotEmpty(slotKey) && !TextUtils.equals(record.slotKey, slotKey)) {
                continue;
            }
            // Since the scan runs from newest to oldest, the first matching record outside the
            // window ends it.
            if (now - record.timestamp <= windowMillis) {
                ++count;
                total += record.price;
                max = Math.max(max, record.price);
                bidPriceList.add(record.price);
            } else {
                break;
            }
        }
        double value = 0;
        switch (bidType) {
            case BID_PRICE_AVG:
                value = count > 0 ? total / count : 0;
                break;
            case BID_PRICE_MED:
                value = RuleEngineHelper.median(bidPriceList);
                break;
            case BID_PRICE_MAX:
                value = max;
                break;
        }
        return value;
    }

    /**
     * Sums the count field of matching insurance records in the window instead of counting
     * records. Two matching records with counts 3 and 2 give 5.
     */
    private double queryInsuranceCount(@NonNull QueryKeyResolver idResolver, @NonNull JSONObject config) {
        String slotKey = idResolver.resolveSlotKey(config);
        List<InsuranceRecord> insuranceRecords = getInsuranceRecords(slotKey);
        if (CollectionUtils.isEmpty(insuranceRecords)) {
            return 0;
        }

        final int windowMillis = getTimeWindowMillis(config);
        if (windowMillis <= 0) {
            return 0;
        }
        final String adnStr = config.optString("adn_id");
        final String pidStr = config.optString("pid");
        final long now = System.currentTimeMillis();

        int count = 0;
        final List<InsuranceRecord> recordList = new ArrayList<>(insuranceRecords);
        // newest records are at the end of the list
        for (int i = recordList.size() - 1; i >= 0; i--) {
            InsuranceRecord record = recordList.get(i);
            if (record == null) {
                continue;
            }
            // adnId is turned into text so it can be compared with the config string.
            if (StringUtils2.isNotEmpty(adnStr) && !TextUtils.equals(String.valueOf(record.adnId), adnStr)) {
                continue;
            }
            if (StringUtils2.isNotEmpty(pidStr) && !TextUtils.equals(record.pid, pidStr)) {
                continue;
            }
            if (StringUtils2.isNotEmpty(slotKey) && !TextUtils.equals(record.slotKey, slotKey)) {
                continue;
            }
            if (now - record.timestamp <= windowMillis) {
                count += record.count;
            } else {
                break;
            }
        }
        return count;
    }

    /**
     * Uses the save switch of the slot the ad's AdnInfo belongs to.
     */
    private boolean isSaveEnabledForAd(@NonNull AdnAdapter ad) {
        return isSaveSlotEnabled(ad.getAdnInfo().getSlotKey());

    }

    /**
     * Slot config value rule_data_save_slot_enable must be exactly 1; an unset value defaults to
     * 0, which disables saving.
     */
    private boolean isSaveSlotEnabled(String slotEnable) {
        long value = AdServiceManager.getAdContext().getSdkConfig().getSlotInt(slotEnable, "rule_data_save_slot_enable", 0);
        return (value == 1);
    }

    /**
     * Same rule with rule_data_query_slot_enable, and an empty slot key is rejected before any
     * lookup.
     */
    private boolean isQuerySlotEnabled(@Nullable String slotEnable) {
        if (StringUtils2.isEmpty(slotEnable)) {
            return false;
        }
        long value = AdServiceManager.getAdContext().getSdkConfig().getSlotInt(slotEnable, "rule_data_query_slot_enable", 0);
        return (value == 1);
    }

    /**
     * Converts the "time" value from minutes to milliseconds; a missing or non-positive value
     * gives 0, which callers treat as "no data". Example: 30 becomes 1800000.
     */
    private int getTimeWindowMillis(@NonNull JSONObject config) {
        int windowMin = config.optInt("time", -1);
        if (windowMin <= 0) {
            return 0;
        }
        // Multiplication is done in long and clamped, so values from 35792 minutes up become
        // Integer.MAX_VALUE instead of overflowing.
        return (int) Math.min((long) windowMin * 60 * 1000, Integer.MAX_VALUE);
    }

    /**
     * Passes an app request to SplashRuleEngine through ThreadUtils2 when the engine and the
     * request's slot allow saving.
     */
    public void onAdAppRequest(@NonNull final AdRequest ar) {
        if (RuleEngineConfig.getInstance().isEnable() && isSaveSlotEnabled(ar.getSlotKey())) {
            ThreadUtils2.execute(1, new Runnable() {
                @Override
                public void run() {
                    SplashRuleEngine.getInstance().onAdAppRequest(ar);
                }
            });
        }
    }

    /**
     * A show both updates SplashRuleEngine and is recorded in showList, in that order, inside the
     * same task.
     */
    public void onAdShow(@NonNull final AdnAdapter ad) {
        if (RuleEngineConfig.getInstance().isEnable() && isSaveEnabledForAd(ad)) {
            ThreadUtils2.execute(1, new Runnable() {
                @Override
                public void run() {
                    SplashRuleEngine.getInstance().onAdShow(ad);
                    recordEvent(SHOW, showList, ad);
                }
            });
        }
    }

    /**
     * Clicks are only recorded in clickList; SplashRuleEngine is not told.
     */
    public void onAdClick(@NonNull final AdnAdapter ad) {
        if (RuleEngineConfig.getInstance().isEnable() && isSaveEnabledForAd(ad)) {
            ThreadUtils2.execute(1, new Runnable() {
                @Override
                public void run() {
                    recordEvent(CLICK, clickList, ad);
                }
            });
        }
    }

    /**
     * Stores insurance sends under the slot of the first record. Empty or null input is ignored.
     */
    public void onInsuranceSend(final List<InsuranceSendRecord> records) {
        if (records != null && !records.isEmpty()) {
            final String slotKey = records.get(0).slotKey;
            if (RuleEngineConfig.getInstance().isEnable() && isSaveSlotEnabled(slotKey)) {
                ThreadUtils2.execute(3, new Runnable() {
                    @Override
                    public void run() {
                        // Expired entries leave the in-memory list before the new ones are
                        // appended.
                        InsuranceRecordStore.removeExpired(getInsuranceRecords(slotKey));
                        List<InsuranceRecord> insuranceWillSave = RuleEngineHelper.toInsuranceRecords(records);
                        getInsuranceRecords(slotKey).addAll(insuranceWillSave);
                        // Only the newly converted records go to the store.
                        InsuranceRecordStore.getInstance().saveRecords(insuranceWillSave);
                    }
                });
            }
        }
    }

    /**
     * Stores bid results under the slot of the first ad, after checking that slot's save switch.
     * An empty list is ignored.
     */
    public void onAdTaskBid(@NonNull final List<AdnAdapter> ads) {
        if (ads.isEmpty()) {
            return;
        }
        if (RuleEngineConfig.getInstance().isEnable() && isSaveEnabledForAd(ads.get(0))) {
            final String adKey = ads.get(0).getAdnInfo().getSlotKey();
            ThreadUtils2.execute(3, new Runnable() {
                @Override
                public void run() {
                    // Expired bids leave the in-memory list first, then only the new bids are
                    // appended and passed to BidRecordStore.
                    BidRecordStore.removeExpired(getBidRecords(adKey));
                    List<AdEventRecord> bidWillSave = RuleEngineHelper.toBidRecords(ads);
                    getBidRecords(adKey).addAll(bidWillSave);
                    BidRecordStore.getInstance().saveRecords(bidWillSave);
                }
            });

        }
    }

    /**
     * Forwards loaded ads to SplashRuleEngine. A null request is replaced by the request of the
     * first ad, and nothing happens if no request can be found.
     */
    public void onAdLoaded(@Nullable AdRequest request, @Nullable final List<AdnAdapter> ads) {
        if (!RuleEngineConfig.getInstance().isEnable()) {
            return;
        }
        if (request == null) {
            if (CollectionUtils.isEmpty(ads)) {
                return;
            }
            AdnAdapter ad = ads.get(0);
            if (ad != null) {
                request = ad.getAdRequest();
            }
        }
        if (request == null) {
            return;
        }
        // The slot must be non-empty here because, unlike isQuerySlotEnabled, isSaveSlotEnabled
        // does not check it.
        if (!StringUtils2.isEmpty(request.getSlotKey()) && isSaveSlotEnabled(request.getSlotKey())) {
            // The parameter is reassigned above, so a final copy is needed for the anonymous
            // Runnable.
            final AdRequest finalRequest = request;
            ThreadUtils2.execute(1, new Runnable() {
                @Override
                public void run() {
                    SplashRuleEngine.getInstance().onAdLoaded(finalRequest, ads);
                }
            });
        }
    }

    /**
     * Adds one event at the head of the list, trims expired entries from the tail and persists,
     * all under the list's lock.
     */
    private void recordEvent(@NonNull String eventName, @Nullable List<AdEventRecord> list, @NonNull AdnAdapter ad) {
        if (list == null) {
            return;
        }

        synchronized (list) {
            list.add(0, RuleEngineHelper.toEventRecord(ad));
            trimExpired(list);
            // Persisting inside the lock means the serialized list cannot change while it is being
            // written out.
            persistList(eventName);
        }
    }

    /**
     * Selects the file, list and persister for "show" or "click" and does nothing for any other
     * name. Callers hold the list's lock.
     */
    private void persistList(@NonNull String eventName) {
        String historyFilePath;
        List<AdEventRecord> recordList;
        RecordPersister cache;
        if (TextUtils.equals(eventName, CLICK)) {
            historyFilePath = clickFilePath;
            recordList = clickList;
            cache = clickCache;
        } else if (TextUtils.equals(eventName, SHOW)) {
            historyFilePath = showFilePath;
            recordList = showList;
            cache = showCache;
        } else {
            return;
        }

        File file = new File(historyFilePath);
        if (cache != null) {
            // DisableCircularReferenceDetect makes fastjson write repeated object references out
            // in full instead of as reference markers, so the file holds plain records. Nothing is
            // written while the persister is null.
            cache.save(file, JSON.toJSONString(recordList, new SerializerFeature[]{SerializerFeature.DisableCircularReferenceDetect}));
        }
    }

    /**
     * Returns the live per-slot list and loads it from BidRecordStore on first use. Callers append
     * to this same list, and the method is synchronized on the manager so the map lookup and fill
     * happen together.
     */
    private synchronized List<AdEventRecord> getBidRecords(String slotKey) {
        List<AdEventRecord> result = bidRecordsBySlot.get(slotKey);
        if (result == null) {
            result = BidRecordStore.getInstance().loadRecords(slotKey);
            bidRecordsBySlot.put(slotKey, result);
        }
        return result;
    }

    /**
     * Returns the live per-slot insurance list, loading it from InsuranceRecordStore on first use
     * under the same lock as getBidRecords.
     */
    private synchronized List<InsuranceRecord> getInsuranceRecords(String slotKey) {
        List<InsuranceRecord> result = insuranceRecordsBySlot.get(slotKey);
        if (result == null) {
            result = InsuranceRecordStore.getInstance().loadRecords(slotKey);
            insuranceRecordsBySlot.put(slotKey, result);
        }
        return result;
    }

    /**
     * Private so the only instance is the one from getInstance.
     */
    private RuleEngineDataManager() {
    }

}
