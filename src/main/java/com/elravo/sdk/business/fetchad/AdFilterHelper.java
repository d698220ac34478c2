/*
 * Decides whether an ad network config (AdnInfo) or an already built adapter may take part in a
 * request, using static checks that read shared singletons and hold no state of their own.
 * isAdnAllowed runs a fixed chain of checks while configs are parsed: downgrade, negative, ad
 * type, real-time switch, local block, specified list, host block list, ABI, parameter block list,
 * brand block and request level. If none rejects the adn, the result is the config's own isValid.
 * getFilterReason checks a built adapter in a similar way and reports the first failed check as a
 * code. filterAdapters reshapes an adapter list before loading and bundles the pieces into a
 * FilterResult.
 */
package com.elravo.sdk.business.fetchad;

import android.os.Build;

import androidx.annotation.NonNull;

import com.elravo.api.AdError;
import com.elravo.api.IRealTimeDataCallback;
import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.cache.CacheManager2;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.downgrade.DowngradeManager;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.negative.NegativeAdManager;
import com.elravo.sdk.business.repeat.RepeatAdManager;
import com.elravo.sdk.business.struct.AdStructChecker;
import com.elravo.sdk.config.RealTimeConfigManager;
import com.elravo.sdk.service.AdServiceManager;
import com.elravo.sdk.service.AdTypeFilter;
import com.elravo.sdk.service.MultiTemplateMerger;
import com.elravo.sdk.stats.wa.StatsReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用于pilot对adn的一些过滤操作；区分 block， 白名单， filter等
 */
public class AdFilterHelper {

    private static final String TAG = "SdkAdFilterHelper";

    /**
     * 请求ADN时判断adn是否可用
     * 如果不可用, 则不加入对应的tasklist
     */
    public static boolean isAdnAllowed(AdnInfo adnInfo, AdRequest adRequest) {
        // Each check returns false on its first hit, so later checks never run for an adn that is
        // already rejected. Only the request-level check further down reports its rejection
        // through StatsReporter.
        if (DowngradeManager.getInstance().isDowngraded(adRequest, adnInfo.getAdnId())) {
            return false;
        }

        if (NegativeAdManager.INSTANCE.shouldBlockAdn(adRequest, adnInfo)) {
            return false;
        }

        if (!AdTypeFilter.isAdTypeIncluded(adnInfo, adRequest)) {
            return false;
        }

        //实时开关判断
        if (RealTimeConfigManager.getInstance().blockAdn(adnInfo.getAdnId())) {
            return false;
        }

        // 本地屏蔽判断
        if (isAdnBlockedLocally(adRequest.getSlotKey(), adnInfo.getAdnIdString())) {
            return false;
        }

        //只请求指定的adn
        if (adRequest.getRequestInfo().specifyAdnList != null && !adRequest.getRequestInfo().specifyAdnList.contains(adnInfo.getAdnId())) {
            // A null specifyAdnList means no restriction. A non-null list, even an empty one,
            // admits only the adn ids it contains, so an empty list rejects every adn.
            return false;
        }

        //data block list
        IRealTimeDataCallback vcConfigCallBack = AdContext.getInstance().getRealTimeDataCallback();
        // The host callback and its block list are both optional. If either is null, the adn
        // passes this step.
        if (vcConfigCallBack != null) {
            HashSet<Integer> blockList = vcConfigCallBack.getBlockAdnList();
            if (blockList != null) {
                if ((blockList.contains(adnInfo.getAdnId()))) {
                    return false;
                }
            }
        }

        //不支持 abi
        if (isAbiUnsupported(adnInfo.getAdnId())) {
            return false;
        }

        // 请求参数自定义黑名单
        if (isAdnBlockedByParams(adnInfo.getAdnIdString(), adRequest)) {
            return false;
        }

        // 华为厂商屏蔽
        if (isSpecialBrandBlocked(adRequest.getSlotKey(), adnInfo.getAdnId())) {
            return false;
        }

        // 请求级别过滤
        if (isFilteredByRequestLevel(adRequest, adnInfo)) {
            StatsReporter.reportAdnFiltered(adRequest, adnInfo, AdError.FILTER_ADN_BY_REQUEST_LEVEL);
            return false;
        }

        // Passing every filter above still leaves the final answer to the config's isValid.
        return adnInfo.isValid();
    }

    /**
     * 把实时竞价的adapter提取出来，并把传入的旧集合上的相应对象删除
     * 过程不可逆
     */
    private static List<AdnAdapter> extractBiddingAdapters(@NonNull List<AdnAdapter> adapters) {
        // The iterator's remove lets the caller's list shrink while it is being walked, so the
        // list must be modifiable. Null entries and non-bidding adapters stay behind. For example,
        // [A(bid), B, C(bid)] leaves [B] and returns [A, C] in their original order.
        List<AdnAdapter> biddingAdapters = new ArrayList<>();
        if (adapters.size() > 0) {
            Iterator<AdnAdapter> it = adapters.iterator();
            while (it.hasNext()) {
                AdnAdapter curr = it.next();
                if (curr != null && curr.isBidding()) {
                    it.remove();
                    biddingAdapters.add(curr);
                }
            }
        }
        return biddingAdapters;
    }


    /**
     * Drops adapters whose price is NaN or below their adn's floor price. A price equal to the
     * floor is kept: with a floor of 1.5, a price of 1.5 stays and 1.49 is removed. Each entry
     * must be non-null, since getPrice is called on it directly.
     */
    private static void removeLowPriceAdapters(@NonNull List<AdnAdapter> adapters) {
        if (adapters.size() > 0) {
            Iterator<AdnAdapter> it = adapters.iterator();
            while (it.hasNext()) {
                AdnAdapter curr = it.next();
                double price = curr.getPrice();
                // NaN is tested on its own because NaN < floor is false, so it would otherwise
                // survive.
                if (Double.isNaN(price) || price < curr.getAdnInfo().getFloorPrice()) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 设动态参数block_adn_id_list，用于屏蔽adnid
     */
    private static boolean isAdnBlockedByParams(String adnId, AdRequest adRequest) {
        // Reads the comma-separated block_adn_id_list app parameter and compares each item with
        // the adn id string. split does not trim, so spaces around commas stay part of each item.
        Map<String, String> params = adRequest.getRequestInfo().appParams;
        if (params == null) return false;
        String value = params.get("block_adn_id_list");
        // A missing or empty value blocks nothing.
        if (StringUtils2.isEmpty(value)) {
            return false;
        }
        String[] list = value.split(",");
        for (String id : list) {
            if (StringUtils2.equals(id, adnId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否可以进行 ADN 本地屏蔽
     *
     * @param slotKey 广告源
     * @param adnId   四方 ID
     * @return true 可以屏蔽  false 不可以屏蔽
     **/

    public static boolean isAdnBlockedLocally(String slotKey, String adnId) {
        //本地配置是否含有该ADN
        return StringUtils2.containsItem(AdServiceManager.getAdContext().getSdkConfig().getBlockAdnList(), adnId)
                //localController 为 1时 （不下发）使用本地屏蔽
                && AdServiceManager.getAdContext().getServerConfig().getIntOrDefault(slotKey, "noah_enable_local_adn_block", 1) == 1;
    }

    /**
     * Returns true only on API 22 (LOLLIPOP_MR1), and only when the primary Build.CPU_ABI appears
     * in the device's 32-bit ABI list. Adn 1 is exempt, so on such a device every other adn id is
     * rejected.
     */
    private static boolean isAbiUnsupported(int adnId) {
        // Android 5.1 上以 32 位 ABI 运行时，只保留 adn 1
        return adnId != 1 && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1
                && Arrays.asList(Build.SUPPORTED_32_BIT_ABIS).contains(Build.CPU_ABI);
    }


    /**
     * True for any reason other than NONE. Callers that need the cause use getFilterReason.
     */
    public static boolean isFiltered(AdRequest adRequest, AdnAdapter adnAdapter) {
        return getFilterReason(adRequest, adnAdapter) != AdFilterReason.NONE;
    }

    /**
     * The first matching check wins. An adapter that is both negative-filtered and cached reports
     * NEGATIVE (1), not CACHE (2). Unlike isAdnAllowed, this runs on a built adapter and also
     * covers cache, struct and repeat state.
     */
    @AdFilterReason
    public static int getFilterReason(AdRequest adRequest, AdnAdapter adnAdapter) {
        if (NegativeAdManager.INSTANCE.shouldFilter(adnAdapter)) {
            return AdFilterReason.NEGATIVE;
        }
        if (CacheManager2.getInstance().isCached(adnAdapter)) {
            return AdFilterReason.CACHE;
        }

        //广告策略， 是否为要加载的类型
        if (!AdTypeFilter.isAdTypeIncluded(adnAdapter.getAdnInfo(), adRequest)) {
            return AdFilterReason.SERVICE;
        }

        //广告实时开关
        if (RealTimeConfigManager.getInstance().blockAdn(adnAdapter.getAdnInfo().getAdnId())) {
            return AdFilterReason.BLOCKED;
        }

        //内部结构体检测
        if (AdStructChecker.getInstance().isInvalid(adnAdapter)) {
            return AdFilterReason.STRUCT;
        }

        if (RepeatAdManager.getInstance().getRepeatedRecord(adnAdapter) != null) {
            return AdFilterReason.REPEAT;
        }

        return AdFilterReason.NONE;
    }

    /**
     * Per-slot server switch. A missing key defaults to 1, so the brand block stays on unless the
     * server sends another value.
     */
    private static boolean isHuaweiHonorBlockEnabled(@NonNull String slotKey) {
        int enable = AdServiceManager.getAdContext().getServerConfig().getIntOrDefault(slotKey,
                "enable_huawei_honor_block_special_adn", 1);
        return enable == 1;
    }

    /**
     * 判断请求级别广告源是否过滤
     *
     * @param adRequest     广告请求
     * @param adnInfo       广告源信息
     * @return              是否过滤
     */
    private static boolean isFilteredByRequestLevel(@NonNull AdRequest adRequest, @NonNull AdnInfo adnInfo) {
        // 不存在请求级别，不进行过滤
        if (!adRequest.hasRequestLevel()) {
            return false;
        }

        int requestLevel = adRequest.getRequestLevel();

        // Level 0 keeps only adns with price level 0. Level 1 drops only price level 2. Any other
        // level filters nothing. For example, request level 1 with price level 1 keeps the adn,
        // while request level 0 with price level 1 filters it.
        if (requestLevel == 0) {
            return adnInfo.getPriceLevel() != 0;
        } else if (requestLevel == 1) {
            return adnInfo.getPriceLevel() == 2;
        }
        return false;
    }

    /**
     * 过滤广告加载列表中不合法的广告源.
     */
    public static FilterResult filterAdapters(AdRequest request, List<AdnAdapter> adnAdapters) {
        // hasValidBid is computed first, on the full list, because the steps after it modify
        // adnAdapters in place.
        boolean hasValidBid = BidPriceHelper.hasValidBid(request, adnAdapters);

        NegativeAdManager.INSTANCE.filterAdapters(adnAdapters);

        //提取, 返回需要实时竞价的adpater
        List<AdnAdapter> biddingAdapters = extractBiddingAdapters(adnAdapters);

        // This runs after bidding extraction, so bidding adapters never reach the cache check
        // here. The returned list becomes the result's cachedAdapters.
        List<AdnAdapter> cachedAdapters = CacheManager2.getInstance().filterCached(adnAdapters);

        // The merge sees only the adapters left after bidding extraction.
        MultiTemplateMerger.merge(request, adnAdapters);

        //内部结构体检测
        Map<AdnAdapter, Integer> priceMap = AdStructChecker.getInstance().checkAdapters(request, adnAdapters);

        // rejectedAdapters is passed as a fresh empty list, and the FilterResult constructor
        // leaves pendingAdapters null.
        List<AdnAdapter> rejectedAdapters = new ArrayList<>();

        return new FilterResult(rejectedAdapters, cachedAdapters, biddingAdapters, priceMap, hasValidBid);
    }

    /**
     * Blocks adn ids 22 to 26 only when all of these hold: the per-slot switch is on, the API
     * level is below 28, and Build.BRAND is huawei or honor in any case. For example, adn 24 on an
     * API 26 honor device is blocked, but on API 28 it is not.
     */
    private static boolean isSpecialBrandBlocked(@NonNull String slotKey, int adnId) {

        if (!isHuaweiHonorBlockEnabled(slotKey)) {
            return false;
        }
        //9.0 及以上不做厂商屏蔽
        if (Build.VERSION.SDK_INT >= 28) {
            return false;
        }
        //非华为厂商， 不做屏蔽处理
        if (!"huawei".equalsIgnoreCase(Build.BRAND) && !"honor".equalsIgnoreCase(Build.BRAND)) {
            return false;
        }
        //9.0 以下屏蔽部分 adn
        if (23 == adnId
                || 22 == adnId
                || 26 == adnId
                || 25 == adnId
                || 24 == adnId) {
            return true;
        }
        return false;
    }


    /**
     * Codes returned by getFilterReason. NONE (0) means the adapter passes; every other value
     * names the first check it failed.
     */
    public @interface AdFilterReason {
        public static final int NONE = 0;

        public static final int NEGATIVE = 1;
        public static final int CACHE = 2;
        public static final int SERVICE = 3;
        public static final int BLOCKED = 4;
        public static final int REPEAT = 5;
        public static final int STRUCT = 6;
    }

    /**
     * Holder filled by filterAdapters. The constructor stores the given list and map references as
     * they are.
     */
    public static class FilterResult {
        public List<AdnAdapter> rejectedAdapters;//被过滤了，目前已失效
        public List<AdnAdapter> pendingAdapters;//待加载广告
        public List<AdnAdapter> cachedAdapters;//预缓存广告
        /**
         * Per-adapter prices from AdStructChecker.checkAdapters, read through getPriceOf.
         */
        public Map<AdnAdapter, Integer> priceMap;
        public List<AdnAdapter> biddingAdapters;//实时竞价的广告
        /**
         * Computed on the unfiltered adapter list, before any adapter was removed.
         */
        public boolean hasValidBid;

        public FilterResult(List<AdnAdapter> rejectedAdapters,
                            List<AdnAdapter> cachedAdapters,
                            List<AdnAdapter> biddingAdapters,
                            Map<AdnAdapter, Integer> priceMap, boolean hasValidBid) {
            this.rejectedAdapters = rejectedAdapters;
            this.cachedAdapters = cachedAdapters;
            this.priceMap = priceMap;
            this.biddingAdapters = biddingAdapters;
            this.hasValidBid = hasValidBid;
        }

        /**
         * Returns 0 both when the map is null and when the adapter has no entry, so 0 cannot tell
         * a missing price from a real price of 0.
         */
        public int getPriceOf(AdnAdapter adapter) {
            if (priceMap == null) return 0;

            Integer price = priceMap.get(adapter);
            return price != null ? price.intValue() : 0;
        }
    }
}
