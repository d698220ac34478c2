/*
 * Keeps a per-slot history of recently loaded ads and uses server-configured strategies to find
 * new ads that repeat it. recordLoadedAds appends ads to recentAdsBySlot and trims entries older
 * than the longest strategy interval; markAdShown refreshes an entry's time. removeRepeatedAds and
 * pickUnrepeatedAd compare ads against a copy of that history and try strategies in config order
 * until one matches. A strategy either searches the last N entries or counts matches inside a time
 * window, and isSameAd compares by asset id, asset key, fingerprint, or asset key with a
 * fingerprint fallback. The history map has no locking in this class.
 */
package com.elravo.sdk.business.repeat;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.struct.AdStruct;
import com.elravo.sdk.service.AdServiceManager;
import com.elravo.sdk.util.AdIdUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责对广告进行去重。
 * <p>参考 {@link #removeRepeatedAds(AdRequest, List)}
 */
public class RepeatAlnoLixFilter {

    public static final String TAG = "RepeatAlnoLixFilter";

    // 暂存最近 3 小时的所有返回广告
    private final HashMap<String, ArrayList<CachedAd>> recentAdsBySlot = new HashMap<>();

    /**
     * Pairs an adapter with the time used for window checks and with its comparison keys. The
     * fingerprint is fixed when the entry is created, and lastShownTime starts at creation time
     * and changes only through markAdShown.
     */
    public static class CachedAd {
        public AdnAdapter adapter;
        /**
         * 广告的展示时间。<br>
         * 在广告加载后立即赋值。
         */
        public long lastShownTime;
        /**
         * 广告特征，基于广告 id等 字段生成。
         */
        @Nullable
        public String fingerprint;
        /**
         * 广告丢弃的原因
         */
        public int lossReason;

        /**
         * Filled on first use; a null result is not kept, so an ad without a key looks it up again
         * each time.
         */
        private @Nullable String assetKey;

        /**
         * The tens digit is 1 for the N-latest strategy and 2 for any other type, and the units
         * digit is the repeat type 1 to 4. Example: a count strategy matching by fingerprint gives
         * 23. An unknown repeat type leaves lossReason unchanged.
         */
        public void applyLossReason(RepeatStrategy strategy) {
            if (strategy.strategyType == RepeatStrategy.STRATEGY_TYPE_FIRST) {
                if (strategy.repeatType == RepeatStrategy.REPEAT_TYPE_ASSET_ID) {
                    lossReason = 11;
                } else if (strategy.repeatType == RepeatStrategy.REPEAT_TYPE_ASSET_KEY) {
                    lossReason = 12;
                } else if (strategy.repeatType == RepeatStrategy.REPEAT_TYPE_FINGERPRINT) {
                    lossReason = 13;
                } else if (strategy.repeatType == RepeatStrategy.REPEAT_TYPE_ASSET_KEY_OR_FINGERPRINT) {
                    lossReason = 14;
                }
            } else {
                if (strategy.repeatType == RepeatStrategy.REPEAT_TYPE_ASSET_ID) {
                    lossReason = 21;
                } else if (strategy.repeatType == RepeatStrategy.REPEAT_TYPE_ASSET_KEY) {
                    lossReason = 22;
                } else if (strategy.repeatType == RepeatStrategy.REPEAT_TYPE_FINGERPRINT) {
                    lossReason = 23;
                } else if (strategy.repeatType == RepeatStrategy.REPEAT_TYPE_ASSET_KEY_OR_FINGERPRINT) {
                    lossReason = 24;
                }
            }
        }

        @Nullable
        public String getAssetKey() {
            if (assetKey == null) {
                assetKey = getAdStructKey(adapter);
            }
            return assetKey;
        }
    }

    /**
     * New entries count as shown now, so a just-loaded ad falls inside every strategy window.
     */
    private CachedAd createCachedAd(AdnAdapter adapter) {
        CachedAd cachedAd = new CachedAd();
        cachedAd.adapter = adapter;
        cachedAd.fingerprint = buildAdSignature(adapter);
        cachedAd.lastShownTime = System.currentTimeMillis();
        return cachedAd;
    }

    /**
     * 构建广告的签名，用于去重
     */
    @Nullable
    private String buildAdSignature(AdnAdapter adapter) {
        // Reads the same slot config as RepeatAdManager's fingerprint, adds code 6 for create
        // type, and always hashes the six fields. A missing or unparsable config, or no code list
        // for this adn or for "default", yields null, which isSameAd treats as never matching.
        ServerConfig config = adapter.getAdRequest().getAdContext().getServerConfig();
        // 素材字段配置
        String fingerConfig = config.getStringWithDefault(adapter.getAdnInfo().getSlotKey(), "noah_repeatedad_element", "");
        JSONObject fingerConfigObj = null;
        if (StringUtils2.isNotEmpty(fingerConfig)) {
            try {
                fingerConfigObj = new JSONObject(fingerConfig);
            } catch (JSONException ignored) {
            }
        }
        if (fingerConfigObj != null) {
            String fingerList = fingerConfigObj.optString(String.valueOf(adapter.getAdAssets().getAdnId()));
            if (StringUtils2.isEmpty(fingerList)) {
                fingerList = fingerConfigObj.optString("default");
            }
            if (StringUtils2.isNotEmpty(fingerList)) {
                String[] strings = fingerList.split(",");
                String adnId = "";
                String assetId = "";
                String title = "";
                String description = "";
                String createType = "";
                String dspId = "";
                for (String each : strings) {
                    if ("1".equals(each)) {
                        adnId = String.valueOf(adapter.getAdAssets().getAdnId());
                    }
                    if ("2".equals(each)) {
                        assetId = adapter.getAdAssets().getAssetId();
                    }
                    if ("3".equals(each)) {
                        title = adapter.getAdAssets().getTitle();
                    }
                    if ("4".equals(each)) {
                        description = adapter.getAdAssets().getDescription();
                    }
                    if ("5".equals(each)) {
                        dspId = adapter.getAdAssets().getDspId();
                    }
                    if ("6".equals(each)) {
                        createType = String.valueOf(adapter.getAdAssets().getCreateType());
                    }
                }

                return String.valueOf(Arrays.asList(adnId, assetId, title, description, createType, dspId).hashCode());
            }
        }
        return null;
    }

    /**
     * 返回广告的 AdStruct key
     */
    @Nullable
    private static String getAdStructKey(@Nullable AdnAdapter adnAdapter) {
        // Empty asset keys are reported as null, so two ads without a key never match by key.
        if (adnAdapter == null) {
            return null;
        }

        AdStruct adStruct = adnAdapter.getAdAssets().getAdStruct();
        if (adStruct == null || TextUtils.isEmpty(adStruct.assetKey)) {
            return null;
        }
        return adStruct.assetKey;
    }

    /**
     * 获取去重策略
     */
    @Nullable
    private List<RepeatStrategy> loadStrategies(AdRequest request) {
        // Expects a JSON array of objects, each holding strategy_type, ad_repeated_type, limit and
        // interval. A malformed array or a missing field in any element makes the whole result
        // null, while elements that fail isValid are simply skipped. The config is parsed afresh
        // on every call.
        String json = request.getAdContext().getServerConfig().getString(request.getSlotKey(), "ad_repeated_strategys", "");
        if (StringUtils2.isEmpty(json)) {
            return null;
        }

        try {
            List<RepeatStrategy> strategys = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                RepeatStrategy strategy = new RepeatStrategy();
                strategy.strategyType = object.getInt("strategy_type");
                strategy.repeatType = object.getInt("ad_repeated_type");
                strategy.limit = object.getInt("limit");
                strategy.intervalSeconds = object.getInt("interval");
                // The 3-hour cap also bounds how long recordLoadedAds keeps history.
                if (strategy.intervalSeconds > 60 * 60 * 3) {
                    // 最大支持 3 小时去重
                    strategy.intervalSeconds = 60 * 60 * 3;
                }
                if (strategy.isValid()) {
                    strategys.add(strategy);
                }
            }
            return strategys;
        } catch (JSONException ignored) {
        }
        return null;
    }

    /**
     * 判断广告是否与历史广告重复，返回匹配到的历史广告
     */
    @Nullable
    public AdnAdapter pickUnrepeatedAd(AdRequest request, @NonNull AdnAdapter ad) {
        // 获取去重策略
        List<RepeatStrategy> strategys = loadStrategies(request);
        // Returns the history adapter matched by the first strategy that finds one. Returns null
        // when there are no strategies, when the ad's adn is blacklisted, when it is a video ad on
        // a slot whose video flag is 0 (default 1 here), or when nothing matches. History is only
        // read, and no loss reason is set on a match.
        if (strategys == null || strategys.isEmpty()) {
            return null;
        }

        String slotKey = request.getSlotKey();

        // 加载历史广告列表
        ArrayList<CachedAd> historyAds = new ArrayList<>();
        // History is read by the request's slot key and copied, so the stored list is not changed
        // here.
        ArrayList<CachedAd> historyAds_ = recentAdsBySlot.get(request.getSlotKey());
        if (historyAds_ != null) {
            historyAds.addAll(historyAds_);
        }

        // 判断广告是否需要移除
        CachedAd cachedAd = createCachedAd(ad);

        boolean isBlack = isBlackListed(ad);
        if (isBlack) {
            return null;
        }

        if (ad.isVideoAd() && AdServiceManager.getAdContext().getServerConfig().getIntOrDefault(slotKey, "noah_repeatedad_video", 1) == 0) {
            return null;
        }

        ad.setLossReason(0, null);
        for (RepeatStrategy strategy : strategys) {
            if (strategy.isFirstStrategyType()) {
                // 策略中的 N 次内去重
                CachedAd match = findMatchFromLatest(cachedAd, historyAds, strategy);
                if (match != null) {
                    match.adapter.getAdnInfo().getAdnId();
                    match.adapter.getAdAssets().getAssetId();
                    return match.adapter;
                }
            } else {
                // 策略中的时间间隔内计数去重
                CachedAd match = findMatchByCount(cachedAd, historyAds, strategy);
                if (match != null) {
                    match.adapter.getAdnInfo().getAdnId();
                    match.adapter.getAdAssets().getAssetId();
                    return match.adapter;
                }
            }
        }

        return null;
    }

    public boolean isNewRepeatSwitchOn(String slotKey) {
        return AdServiceManager.getAdContext().getServerConfig().getIntOrDefault(slotKey, "noah_repeatedad_switch_new", 0) == 1;
    }

    /**
     * 过滤广告。
     * <br>
     * 基于 “N 次内去重” 策略的做法：在时间间隔 X 内，取最后 N 次历史广告，
     * 把新返回的广告分别与这最后 N 次广告进行比对，如果有重复，则移除这一条新广告。<p>
     * 基于计数去重策略的做法：在时间间隔 X 内，统计与当前广告相同的历史广告的次数，
     * 如果次数达到阈值，则移除这一条新广告。
     */
    @Nullable
    public List<AdnAdapter> removeRepeatedAds(AdRequest request, @NonNull List<AdnAdapter> newAdList) {
        // 获取去重策略
        List<RepeatStrategy> strategys = loadStrategies(request);
        // Null means the slot has no strategies. Otherwise the returned list, possibly empty,
        // holds the removed adapters, which are also taken out of newAdList. The working history
        // is discarded afterwards; only recordLoadedAds stores ads.
        if (strategys == null || strategys.isEmpty()) {
            return null;
        }

        String slotKey = request.getSlotKey();

        // 加载历史广告列表
        ArrayList<CachedAd> historyAds = new ArrayList<>();
        ArrayList<CachedAd> historyAds_ = recentAdsBySlot.get(request.getSlotKey());
        if (historyAds_ != null) {
            historyAds.addAll(historyAds_);
        }

        // 判断每个广告是否需要移除
        List<CachedAd> removeAds = new ArrayList<>();
        // Each kept ad joins the working history, so later ads in the same batch are compared with
        // it. Example: a FIRST strategy with limit 2, interval 600 and fingerprint type, an empty
        // history, and the batch [A, B, A2] where A2 has A's fingerprint. A and B are kept; A2
        // checks B, then A, matches A and is removed with reason 13.
        for (int i = 0; i < newAdList.size(); i++) {
            AdnAdapter ad = newAdList.get(i);
            CachedAd cachedAd = createCachedAd(ad);

            boolean isBlack = isBlackListed(ad);
            if (isBlack) {
                // Blacklisted ads are never removed but still join the working history, so later
                // ads can match them.
                historyAds.add(cachedAd);
                continue;
            }

            if (ad.isVideoAd() && AdServiceManager.getAdContext().getServerConfig().getIntOrDefault(slotKey, "noah_repeatedad_video", 1) == 0) {
                // Video ads skipped here are neither removed nor added to the working history.
                continue;
            }

            boolean needRemove = false;
            ad.setLossReason(0, null);
            for (RepeatStrategy strategy : strategys) {
                if (strategy.isFirstStrategyType()) {
                    // 策略中的 N 次内去重
                    CachedAd match = findMatchFromLatest(cachedAd, historyAds, strategy);
                    if (match != null) {
                        cachedAd.applyLossReason(strategy);
                        needRemove = true;
                        break;
                    }
                } else {
                    // 策略中的时间间隔内计数去重
                    CachedAd match = findMatchByCount(cachedAd, historyAds, strategy);
                    if (match != null) {
                        cachedAd.applyLossReason(strategy);
                        needRemove = true;
                        break;
                    }
                }
            }

            if (needRemove) {
                if (cachedAd.adapter != null && i < request.getRequestInfo().getRequestCount()) {
                    String log = String.format(
                            Locale.getDefault(),
                            "[remove ad], adn:%d,adId:%s,lossSubReason:%d,title：%s",
                            cachedAd.adapter.getAdnInfo().getAdnId(),
                            cachedAd.adapter.getAdAssets().getAssetId(),
                            cachedAd.lossReason,
                            cachedAd.adapter.getAdAssets().getTitle()
                    );
                }
                removeAds.add(cachedAd);
            } else {
                historyAds.add(cachedAd);
            }
        }

        // 记录被移除的广告
        List<AdnAdapter> removedAds = new ArrayList<>();
        if (!removeAds.isEmpty()) {
            // Walking backwards, each removed adapter gets loss reason 4 with its strategy code as
            // the sub reason. removedAds therefore lists them in reverse batch order, and
            // newAdList.remove takes out the first equal element.
            for (int i = removeAds.size() - 1; i >= 0; i--) {
                CachedAd ad = removeAds.get(i);
                if (ad.adapter != null) {
                    ad.adapter.setLossReason(4, String.valueOf(ad.lossReason));
                    removedAds.add(ad.adapter);

                    newAdList.remove(ad.adapter);
                }
            }
        }

        return removedAds;
    }

    /**
     * 记录广告加载结果
     */
    public void recordLoadedAds(AdRequest request, @NonNull List<AdnAdapter> adList) {
        // Empty input returns before anything else happens.
        if (adList.isEmpty()) {
            return;
        }

        // 创建历史广告列表
        ArrayList<CachedAd> historyAds = recentAdsBySlot.get(request.getSlotKey());
        // The slot's list is stored before the strategy check, so a slot without strategies ends
        // up with an empty list and nothing recorded.
        if (historyAds == null) {
            historyAds = new ArrayList<>();
            recentAdsBySlot.put(request.getSlotKey(), historyAds);
        }

        // 获取去重策略
        List<RepeatStrategy> strategys = loadStrategies(request);
        if (strategys == null || strategys.isEmpty()) {
            return;
        }

        // 历史广告至少要保存的时长
        int maxLimitInterval = 0;
        // The longest strategy interval sets how long entries are kept: intervals of 600 and 1800
        // keep entries for 1800 seconds.
        for (RepeatStrategy strategy : strategys) {
            if (strategy.intervalSeconds > maxLimitInterval) {
                maxLimitInterval = strategy.intervalSeconds;
            }
        }

        // 更新历史广告列表，移除已经失效的广告
        for (int i = historyAds.size() - 1; i >= 0; i--) {
            // Walking backwards keeps indices valid while removing, and 1000L makes the product a
            // long. Example: with 1800 seconds, an entry last shown 2000 seconds ago is dropped.
            if (System.currentTimeMillis() - historyAds.get(i).lastShownTime > maxLimitInterval * 1000L) {
                historyAds.remove(i);
            }
        }

        // 存入新广告
        for (int i = 0; i < adList.size(); i++) {
            AdnAdapter ad = adList.get(i);
            String log = String.format(
                    Locale.getDefault(),
                    "loaded ad, adn:%d,adId:%s,title：%s",
                    ad.getAdnInfo().getAdnId(),
                    ad.getAdAssets().getAssetId(),
                    ad.getAdAssets().getTitle()
            );
            // New ads are appended with the current time, which keeps the newest entries at the
            // end for the backward scans.
            historyAds.add(createCachedAd(ad));
        }
    }

    /**
     * 标记广告已经展示，更新 lastShownTime 的值
     */
    public void markAdShown(@NonNull AdnAdapter adapter) {
        // Matches by the adapter's own slot key and by reference, so only entries made from this
        // same adapter object are refreshed; the list order does not change.
        ArrayList<CachedAd> historyAds = recentAdsBySlot.get(adapter.getAdnInfo().getSlotKey());
        if (historyAds == null) {
            return;
        }
        for (CachedAd ad : historyAds) {
            if (ad.adapter == adapter) {
                ad.lastShownTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Checks only the last limit entries, newest first: with 5 entries and limit 3 it looks at
     * indices 4, 3 and 2, and with fewer entries than limit it looks at all of them. The scan
     * stops at the first entry outside the window, so older positions are not reached even if
     * markAdShown refreshed them.
     */
    @Nullable
    public CachedAd findMatchFromLatest(CachedAd ad, ArrayList<CachedAd> histories, RepeatStrategy strategy) {
        if (histories.isEmpty()) {
            return null;
        }

        int index = 0;
        if (histories.size() >= strategy.limit) {
            index = histories.size() - strategy.limit;
        }

        for (int i = histories.size() - 1; i >= index; i--) {
            CachedAd history = histories.get(i);
            if (System.currentTimeMillis() - history.lastShownTime > strategy.intervalSeconds * 1000L) {
                // 超过时间的历史广告不做比较
                break;
            }

            if (isSameAd(ad, history, strategy)) {
                return history;
            }
        }
        return null;
    }

    /**
     * Counts matching entries newest first inside the window and returns the entry at which the
     * count reaches limit, which is the oldest of those counted. Example: limit 2 with matches at
     * indices 7 and 3 returns index 3. The scan stops early at an entry outside the window, as in
     * findMatchFromLatest.
     */
    @Nullable
    public CachedAd findMatchByCount(CachedAd ad, ArrayList<CachedAd> histories, RepeatStrategy strategy) {
        if (histories.isEmpty()) {
            return null;
        }

        int count = 0;
        for (int i = histories.size() - 1; i >= 0; i--) {
            CachedAd history = histories.get(i);
            if (System.currentTimeMillis() - history.lastShownTime > strategy.intervalSeconds * 1000L) {
                // 超过时间的历史广告不做比较
                break;
            }

            CachedAd match = histories.get(i);
            if (isSameAd(ad, match, strategy)) {
                count++;
                if (count >= strategy.limit) {
                    return history;
                }
            }
        }
        return null;
    }

    /**
     * An unknown repeat type returns false, so such a strategy never matches. Asset-key and
     * fingerprint comparisons return false when the new ad's value is null.
     */
    private boolean isSameAd(CachedAd ad1, CachedAd ad2, RepeatStrategy strategy) {
        if (ad1.adapter == null || ad2.adapter == null) {
            return false;
        }

        if (strategy.repeatType == RepeatStrategy.REPEAT_TYPE_ASSET_ID) {
            String assetId1 = ad1.adapter.getAdAssets().getAssetId();
            String assetId2 = ad2.adapter.getAdAssets().getAssetId();
            return assetId1.equals(assetId2);

        } else if (strategy.repeatType == RepeatStrategy.REPEAT_TYPE_ASSET_KEY) {
            String assetKey1 = ad1.getAssetKey();
            if (assetKey1 == null) {
                return false;
            }
            return assetKey1.equals(ad2.getAssetKey());

        } else if (strategy.repeatType == RepeatStrategy.REPEAT_TYPE_FINGERPRINT) {
            // 比较广告签名字段，基于广告 id等 字段生成（详见：buildAdSignature()）
            String sign1 = ad1.fingerprint;
            if (sign1 == null) {
                return false;
            }
            return sign1.equals(ad2.fingerprint);

        } else if (strategy.repeatType == RepeatStrategy.REPEAT_TYPE_ASSET_KEY_OR_FINGERPRINT) {
            // Asset keys are compared only when both ads have one; otherwise the fingerprints
            // decide.
            if (ad1.getAssetKey() != null && ad2.getAssetKey() != null) {
                return ad1.getAssetKey().equals(ad2.getAssetKey());

            } else {
                // 比较广告签名字段，基于广告 id等 字段生成（详见：buildAdSignature()）
                String sign1 = ad1.fingerprint;
                if (sign1 == null) {
                    return false;
                }
                return sign1.equals(ad2.fingerprint);
            }
        }
        return false;
    }

    /**
     * 检查广告是否在黑名单中
     */
    private boolean isBlackListed(AdnAdapter ad) {
        // The slot's comma-separated adn id list defaults to "1,16" when it is not configured, and
        // AdIdUtil.isInList decides membership.
        String blackAdnIds = ad.getAdRequest().getAdContext().getServerConfig().getStringWithDefault(ad.getAdnInfo().getSlotKey(), "noah_repeatedad_black_adns", "1,16");
        return AdIdUtil.isInList(String.valueOf(ad.getAdnInfo().getAdnId()), blackAdnIds);
    }

    /**
     * One parsed entry of the slot's strategy array, with field values taken directly from the
     * config.
     */
    public static class RepeatStrategy {
        /**
         * 策略类型：N 次内去重
         */
        public static final int STRATEGY_TYPE_FIRST = 1;
        /**
         * 策略类型：时间间隔内计数去重
         */
        public static final int STRATEGY_TYPE_SECOND = 2;

        public int strategyType;
        /**
         * 具体去重类型
         */
        public int repeatType;
        /**
         * 去重的历史广告个数。
         * <p>
         * strategyType = STRATEGY_TYPE_FIRST 时为 N 次
         * <p>
         * strategyType = STRATEGY_TYPE_SECOND 时为 N 次
         */
        public int limit;
        /**
         * 历史广告检测的时间间隔（秒）
         */
        public int intervalSeconds;

        private static final int REPEAT_TYPE_ASSET_ID = 1;
        private static final int REPEAT_TYPE_ASSET_KEY = 2;
        private static final int REPEAT_TYPE_FINGERPRINT = 3;
        private static final int REPEAT_TYPE_ASSET_KEY_OR_FINGERPRINT = 4;

        /**
         * Accepts only type 1 or 2 with a positive repeat type, limit and interval. A repeat type
         * above 4 passes here, but isSameAd never matches it.
         */
        public boolean isValid() {
            return (strategyType == STRATEGY_TYPE_FIRST || strategyType == STRATEGY_TYPE_SECOND)
                    && repeatType > 0
                    && limit > 0
                    && intervalSeconds > 0;
        }

        /**
         * Any other type is handled as the count strategy; after isValid that can only be type 2.
         */
        public boolean isFirstStrategyType() {
            return strategyType == STRATEGY_TYPE_FIRST;
        }
    }
}
