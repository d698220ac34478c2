/*
 * Keeps a bounded in-memory cache of ad structs keyed per ad. It fills the cache from the
 * persisted store at start and from server fetches, and attaches cached or fetched structs to ad
 * products before a request goes on. prepareStructs first reports cache hits through onCached,
 * then posts a fetch whose results go to the ad, the cache and the store before onFiltered fires.
 * The cache's maximum size is the configured size times a scale picked by memory-mode changes from
 * three configured ratios, so config listeners and the memory listener all resize the same cache.
 * waitForBidAdapters separately holds back a bid until its adapters are ready or a configured
 * timeout passes.
 */
package com.elravo.sdk.service;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.NumberUtil;
import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.ThreadUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.struct.AdStruct;
import com.elravo.sdk.business.struct.StructManager;
import com.elravo.sdk.business.struct.StructStore;
import com.elravo.sdk.util.AdIdUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AdStructCache implements ModeListenerRegistry.MemoryStatusListener {

    /**
     * Shared by the store loader, the fetch callback and lookups; its maximum size changes at
     * runtime through setMaxSize.
     */
    private final BoundedCache<String, AdStruct> cache;
    /**
     * Static and filled lazily by isWhiteListed from config; while it stays empty, the config is
     * read again on every check.
     */
    private static String whiteListAdnIds = "";

    private static final int defaultCacheSize = 100;
    private static final String defaultSizeMultiples = "0.6,0.2,0";

    private static final float defaultRatioHigh = 0.6f;
    private static final float defaultRatioMid = 0.2f;
    private static final float defaultRatioLow = 0;
    private static final float defaultRatioFull = 1;
    /**
     * Scales for memory modes 2, 3 and 4; they are overwritten from config once, during
     * construction.
     */
    private float ratioLevel2 = defaultRatioHigh;
    private float ratioLevel3 = defaultRatioMid;
    private float ratioLevel4 = defaultRatioLow;

    private static final String TAG = "dai-struct-service";

    /**
     * Last mode reported; it starts at 0, so a first report of mode 0 changes nothing.
     */
    private int currentMode = 0;
    /**
     * Multiplies the configured cache size; 1 means full size.
     */
    private float sizeScale = defaultRatioFull;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that happen once.
     */
    static class Holder {
        static AdStructCache INSTANCE = new AdStructCache();
    }

    public static AdStructCache getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Dynamic sizing is on only when the config value is exactly 1; any other value, including the
     * default 0, turns it off.
     */
    private boolean isDynamicCacheSizeEnabled() {
        return AdServiceManager.getAdContext().getConfig().getInt("ad_struct_cache_size_dyn_calc_enable", 0) == 1;
    }

    private void updateCacheSizeMultiples() {

        String multiples = AdServiceManager.getAdContext().getConfig().getString("ad_struct_cache_size_multiple", defaultSizeMultiples);

        // Expects three comma-separated ratios for modes 2, 3 and 4, e.g. "0.5,0.1,0". An
        // unparsable entry falls back to that entry's default, while a list with fewer than three
        // entries throws on indexing and all three are reset to defaults in the catch.
        try {
            String[] ratioLevels = StringUtils2.split(multiples, ",");
            ratioLevel2 = NumberUtil.parseFloat(ratioLevels[0], defaultRatioHigh);
            ratioLevel3 = NumberUtil.parseFloat(ratioLevels[1], defaultRatioMid);
            ratioLevel4 = NumberUtil.parseFloat(ratioLevels[2], defaultRatioLow);
        } catch (Throwable t) {

            RunLog.e(TAG, "updateCacheMaxSizeMultiple error", t, new Object[0]);
            ratioLevel2 = defaultRatioHigh;
            ratioLevel3 = defaultRatioMid;
            ratioLevel4 = defaultRatioLow;
        }
    }

    /**
     * Builds one "adnId_price_advertiser_source_bidResultType" record per adapter in list order,
     * joins them with "&" and returns them under bid_info_adv_info, e.g.
     * "3_1.5_adv_1_0&7_2.0__-1_1" for two adapters. Returns null when structs are disabled for the
     * request or nothing was built.
     */
    public Map<String, String> recordBidInfo(AdRequest adRequest, @NonNull List<AdnAdapter> sortedAdnAdapterList) {

        if (!StructManager.getInstance().isEnabled(adRequest)) {

            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (Iterator<AdnAdapter> iterator = sortedAdnAdapterList.iterator(); iterator.hasNext(); ) {
            AdnAdapter adnAdapter = iterator.next();
            // In this class, applyCachedStructs sets 1 and requestStructs sets 2; -1 means the key
            // was unset.
            int advInfoSource = adnAdapter.getAdProduct().get(1111, -1);

            // Copied into 1112 so the source as it stood at bid time is kept even if 1111 changes
            // later.
            adnAdapter.getAdProduct().put(1112, advInfoSource);

            int bidResultType = adnAdapter.getAdProduct().getBidResultType();

            AdStruct adStruct = adnAdapter.getAdProduct().getAdStruct();
            // Stays empty when the ad has no struct, which leaves nothing between two underscores.
            String advertiser = "";
            if (adStruct != null) {
                advertiser = adStruct.advertiser;
            }
            builder.append(adnAdapter.getAdnInfo().getAdnId()).append("_")
                    .append(adnAdapter.getPrice()).append("_")
                    .append(advertiser).append("_")
                    .append(advInfoSource).append("_")
                    .append(bidResultType).append("&");
        }
        try {
            String adContentSourceExt = builder.toString().trim();
            if (StringUtils2.isNotEmpty(adContentSourceExt)) {
                Map<String, String> extMap = new HashMap<>(4);
                // Drops the trailing "&" appended after the last record.
                extMap.put("bid_info_adv_info", adContentSourceExt.substring(0, adContentSourceExt.length() - 1));
                return extMap;
            }
        } catch (Throwable t) {

            RunLog.e(TAG, "recordAdContentSourceBeforeFilter error", t, new Object[0]);
        }
        return null;
    }

    @Override
    public void onMemoryStatusChanged(int mode) {

        // A repeated report of the same mode skips recomputing and resizing.
        if (currentMode == mode) {
            return;
        }
        currentMode = mode;

        // Modes 2 to 4 choose a configured ratio; any other mode restores full size. With the
        // default ratios and a configured size of 100, mode 2 gives 60, mode 3 gives 20 and mode 4
        // gives 0.
        switch (mode) {
            case 2:
                sizeScale = ratioLevel2;
                break;
            case 3:
                sizeScale = ratioLevel3;
                break;
            case 4:
                sizeScale = ratioLevel4;
                break;
            default:
                sizeScale = defaultRatioFull;
                break;
        }

        int size = getMaxSize();

        cache.setMaxSize(size);
    }

    /**
     * Loads persisted structs on a background thread, so the caller is not blocked and entries
     * reach the cache asynchronously.
     */
    public void start() {
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                loadSharedStructs();
            }
        });
    }

    /**
     * Ratios are read before the first getMaxSize, but sizeScale is still 1 here, so the cache
     * starts at the full configured size.
     */
    private AdStructCache() {

        updateCacheSizeMultiples();
        int size = getMaxSize();
        cache = new BoundedCache<>(8, getMaxSize());

        // Listens for memory modes only if dynamic sizing is enabled now; the key listener below
        // handles later toggles.
        if (isDynamicCacheSizeEnabled()) {
            ModeListenerRegistry.getInstance().register(this);
        }

        AdServiceManager.getAdContext().getConfig().addKeyListener(new ServerConfig.KeyChangeListener(
                "ad_struct_mem_cache_size",
                "ad_struct_cache_size_dyn_calc_enable") {
            @Override
            public void onValueChanged(String key, Object value) {
                // A new configured size is applied with the current memory scale kept.
                if ("ad_struct_mem_cache_size".equals(key)) {
                    int size = getMaxSize();
                    cache.setMaxSize(size);
                    cache.size();

                } else if ("ad_struct_cache_size_dyn_calc_enable".equals(key)) {
                    // Registration or unregistration runs on thread 1 after re-reading the flag,
                    // not on the config callback's thread.
                    ThreadUtils2.post(1, new Runnable() {
                        @Override
                        public void run() {

                            if (isDynamicCacheSizeEnabled()) {

                                ModeListenerRegistry.getInstance().register(AdStructCache.this);
                            } else {

                                ModeListenerRegistry.getInstance().unregister(AdStructCache.this);
                                // Resetting to mode 0 restores full scale; if the current mode is
                                // already 0, it returns early and the size stays as it is.
                                onMemoryStatusChanged(0);
                            }
                        }
                    }, false);
                }
            }
        });
    }

    private void loadSharedStructs() {

        StructStore.getInstance().loadAll(new StructStore.StructStoreListener() {
            @Override
            public void onLoaded(Map<String, AdStruct> structMap) {
                if (structMap != null) {

                    // Persisted structs are merged into whatever the cache already holds,
                    // including entries fetched in the meantime, and the cache's own bound still
                    // applies.
                    cache.putAll(structMap);

                    structMap.size();
                    cache.size();
                }
                if (structMap != null) {

                    structMap.size();
                }
            }
        });
    }

    /**
     * Drops nulls and ads from whitelisted ADNs, so those ads never get struct lookups or fetches.
     */
    private List<AdProduct> filterValidAds(List<AdProduct> originAdList) {
        List<AdProduct> filterList = new ArrayList<>();
        for (AdProduct ad : originAdList) {
            if (ad == null || isWhiteListed(ad)) {
                continue;
            }
            filterList.add(ad);
        }
        return filterList;
    }

    private List<AdnAdapter> filterValidAdnAdapters(List<AdnAdapter> list) {
        List<AdnAdapter> newList = new ArrayList<>();
        for (AdnAdapter adnAdapter : list) {
            if (adnAdapter == null) {
                continue;
            }

            if (isWhiteListed(adnAdapter.getAdProduct())) {
                continue;
            }

            newList.add(adnAdapter);

        }
        return newList;
    }

    /**
     * Returns true for an empty list; callers check for emptiness first.
     */
    private boolean allHaveStruct(@NonNull List<AdnAdapter> list) {
        for (AdnAdapter adnAdapter : list) {
            if (adnAdapter.getAdProduct().getAdStruct() == null) {
                return false;
            }
        }
        return true;
    }

    private boolean allAdnsReady(@NonNull List<AdnAdapter> list) {
        for (AdnAdapter adnAdapter : list) {
            if (!adnAdapter.isReady()) {
                return false;
            }
        }
        return true;
    }

    private void requestStructs(final AdRequest adRequest, final List<AdProduct> finalAdList, final FilterCallback filterCallback) {

        adRequest.getSlotKey();
        final long requestStartTs = SystemClock.uptimeMillis();

        StructManager.getInstance().fetchStructs(adRequest, finalAdList, new StructCallback() {
            @Override
            public void onStructsLoaded(List<AdStruct> structs) {

                if (!CollectionUtils.isEmpty(structs)) {

                    adRequest.getSlotKey();
                    final long requestTs = SystemClock.uptimeMillis() - requestStartTs;

                    for (int i = 0; i < finalAdList.size(); i++) {
                        AdProduct ad = finalAdList.get(i);
                        // Structs are matched to ads by list position; a response shorter than the
                        // ad list leaves the remaining ads without a fetched struct.
                        AdStruct struct = getStructAt(structs, i);
                        // Only valid structs are attached and cached; an ad whose fetched struct
                        // is invalid keeps whatever applyCachedStructs put under 1110.
                        if (struct != null && struct.isValid()) {
                            ad.put(1110, struct);
                            // 1111 记录结构体来源：2 为服务端返回
                            ad.put(1111, 2);
                            String key = getCacheKey(ad);

                            cache.containsKey(key);

                            // Stored under the same key that applyCachedStructs looks up, so the
                            // next request for this ad finds it.
                            cache.putValue(key, struct);
                            cache.size();

                        }
                        ad.getAdnInfo().getSlotKey();
                        ad.getAdnInfo().getPlacementId();

                    }

                    // The full returned list is persisted, and loadSharedStructs reloads it into
                    // the cache on a later start.
                    StructStore.getInstance().saveAll(structs);
                } else {

                    adRequest.getSlotKey();

                }
                // Called whether or not structs came back, and always after onCached has already
                // been called.
                filterCallback.onFiltered(finalAdList);
            }
        });
    }

    private AdStruct getStructAt(List<AdStruct> structs, int index) {
        // Returns null past the end of the list.
        return index >= structs.size() ? null : structs.get(index);
    }

    /**
     * Configured size times the current scale, truncated toward zero; a negative config value
     * falls back to 100. E.g. 150 at scale 0.2 gives 30.
     */
    private int getMaxSize() {
        int maxSize = AdServiceManager.getAdContext().getConfig().getInt("ad_struct_mem_cache_size", defaultCacheSize);
        if (maxSize < 0) {
            maxSize = defaultCacheSize;
        }
        return (int) (maxSize * sizeScale);
    }

    /**
     * Callback order: when structs are disabled or no ads remain after filtering, onFiltered gets
     * null and onCached is never called; otherwise onCached runs now with cache hits, then
     * onFiltered runs on thread 3 after the fetch.
     */
    public void prepareStructs(final AdRequest adRequest, List<AdProduct> adProductList, final FilterCallback filterCallback) {

        if (!StructManager.getInstance().isEnabled(adRequest)) {

            filterCallback.onFiltered(null);
            return;
        }

        final List<AdProduct> finalAdList = filterValidAds(adProductList);
        if (CollectionUtils.isEmpty(finalAdList)) {

            filterCallback.onFiltered(null);
            return;
        }

        // Runs on the calling thread before the fetch is posted, so cached structs are attached
        // first.
        applyCachedStructs(finalAdList, filterCallback);

        ThreadUtils2.post(3, new Runnable() {
            @Override
            public void run() {

                requestStructs(adRequest, finalAdList, filterCallback);
            }
        });
    }

    private static boolean isWhiteListed(@NonNull AdProduct context) {
        if (StringUtils2.isEmpty(whiteListAdnIds)) {
            // The config default is used when the key is absent.
            whiteListAdnIds = AdServiceManager.getAdContext().getConfig().getString("struct_white_adn_list", "1,14,15,16");
        }
        if (StringUtils2.isNotEmpty(whiteListAdnIds)) {
            // The list is split again on every call; an ad matches only when its ADN id string
            // equals one entry exactly.
            List<String> whiteListAdnArray = Arrays.asList(StringUtils2.split(whiteListAdnIds, ","));
            return whiteListAdnArray.contains(context.getAdnInfo().getAdnIdString());
        }
        return false;
    }

    private void applyCachedStructs(@NonNull List<AdProduct> adProducts, @Nullable FilterCallback callback) {
        // Only ads with a cached struct go to onCached, so it may receive an empty list.
        List<AdProduct> newList = new ArrayList<>();
        for (AdProduct ad : adProducts) {

            AdStruct struct = getCachedStruct(getCacheKey(ad));
            // Written even when null, which clears any struct stored earlier under 1110 for this
            // ad.
            ad.put(1110, struct);
            if (struct != null) {

                // 1111 记录结构体来源：1 为本地缓存
                ad.put(1111, 1);
                newList.add(ad);
            }
            ad.getAdnInfo().getSlotKey();
            ad.getAdnInfo().getPlacementId();

        }
        if (callback != null) {
            callback.onCached(newList);
        }
    }

    @Nullable
    private AdStruct getCachedStruct(String key) {
        // Empty keys never reach the cache.
        if (StringUtils2.isEmpty(key)) {
            return null;
        }
        return cache.get(key);
    }

    /**
     * Uses the asset id when present, otherwise a key from AdIdUtil; fetch results are stored
     * under the same choice of key.
     */
    private String getCacheKey(@NonNull AdProduct context) {
        String key = context.getAssetId();
        if (StringUtils2.isNotEmpty(key)) {
            return key;
        }
        return AdIdUtil.getAdKey(context);
    }

    /**
     * Calls callback.onAllReady once. It calls immediately when no non-whitelisted adapters
     * remain, when every adapter already has a struct, or when all are ready. Otherwise it calls
     * when every adapter has reported ready or when the timeout runs, whichever comes first.
     */
    public void waitForBidAdapters(final AdRequest adRequest, List<AdnAdapter> sortedAdnAdapterList, final AdnReadyCallback callback) {

        final List<AdnAdapter> finalList = filterValidAdnAdapters(sortedAdnAdapterList);
        if (CollectionUtils.isEmpty(finalList)) {
            callback.onAllReady();
            return;
        }

        adRequest.getSlotKey();
        finalList.size();
        if (allHaveStruct(finalList) || allAdnsReady(finalList)) {

            adRequest.getSlotKey();
            callback.onAllReady();
        } else {

            // Set by whichever of the timeout and the last ready callback runs first; the other
            // then does nothing.
            final AtomicBoolean finished = new AtomicBoolean(false);
            final Runnable timeoutTask = new Runnable() {
                @Override
                public void run() {
                    if (!finished.compareAndSet(false, true)) {
                        return;
                    }

                    adRequest.getSlotKey();
                    for (AdnAdapter adnAdapter : finalList) {
                        adnAdapter.onWaitTimeout();
                    }
                    callback.onAllReady();
                }
            };
            // The wait time is configured in seconds; the default 3 gives 3000 ms.
            long duration = adRequest.getAdContext().getConfig().getInt("fb_bid_info_slot_wait_time", 3) * 1000L;
            ThreadUtils2.postDelayed(1, timeoutTask, duration);
            // Fixed at registration; the ready count must reach this number.
            final int total = finalList.size();
            // 所有 adapter 共用一个计数，全部就绪后取消超时任务
            final AtomicInteger readyCount = new AtomicInteger(0);
            for (AdnAdapter adnAdapter : finalList) {
                final AtomicBoolean counted = new AtomicBoolean(false);
                adnAdapter.addReadyCallback(new AdnReadyCallback() {

                    @Override
                    public void onAllReady() {
                        // Each adapter is counted once, even if it reports ready more than once.
                        // Whichever of this and the timeout finishes first calls onAllReady.
                        if (counted.compareAndSet(false, true) && readyCount.incrementAndGet() >= total
                                && finished.compareAndSet(false, true)) {
                            adRequest.getSlotKey();
                            ThreadUtils2.removeRunnable(timeoutTask);
                            callback.onAllReady();
                        }
                    }
                });
            }
        }
    }

    public interface AdnReadyCallback {
        void onAllReady();
    }

    /**
     * onCached carries the cache hits; onFiltered carries the filtered list after the fetch, or
     * null when structs are disabled or no ads remain.
     */
    public interface FilterCallback {
        void onFiltered(List<AdProduct> ads);

        void onCached(List<AdProduct> ads);
    }

    public interface StructCallback {
        void onStructsLoaded(List<AdStruct> ads);
    }
}
