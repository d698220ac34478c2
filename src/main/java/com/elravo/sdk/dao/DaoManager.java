/*
 * Routes the SDK's ad-event bookkeeping to one of two caches and holds the checks that throttle
 * requests after no-fill or low bids. The lazily created singleton picks MonitorAdCache or
 * LocalAdCacheManager once, from the global sdk_monitor_open flag, and always builds a
 * MonitorExposureCache beside it; later calls branch on which cache is non-null. Shows are written
 * through recordShow and read back by countRecords and getLastShowTime. Exposures written through
 * recordExposure feed isNoFillConsecutive and isBidLowPrice. Expiry marks for throttled placements
 * live in AdConfigManager as absolute millisecond times, with -1 meaning cleared.
 */
package com.elravo.sdk.dao;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.db.AdEventKey;
import com.elravo.sdk.db.AdEventRecord;
import com.elravo.sdk.db.MonitorExposureRecord;
import com.elravo.sdk.service.AdServiceManager;
import com.elravo.sdk.util.AdConfigManager;

public class DaoManager {

    private static final String TAG = "LocalCacheManager";

    @Nullable
    private LocalAdCacheManager localCache;
    @Nullable
    private MonitorAdCache monitorCache;
    private MonitorExposureCache exposureCache;

    /**
     * The holder class defers building the instance until the first call, and class initialization
     * makes that creation happen once even across threads.
     */
    public static DaoManager getInstance() {
        return DaoManager.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final DaoManager INSTANCE = new DaoManager();
    }

    /**
     * Exactly one of localCache and monitorCache is set here, so callers always see the other as
     * null; when the flag is missing, the default 1 selects the monitor cache.
     */
    private DaoManager() {
        if (AdServiceManager.getAdContext().getSdkConfig().getGlobalInt("sdk_monitor_open", 1) == 1) {
            monitorCache = new MonitorAdCache();
        } else {
            localCache = new LocalAdCacheManager();
        }
        exposureCache = new MonitorExposureCache();
    }

    public void init() {

    }

    /**
     * The local path passes -1 as the action hash, which matches any hash. The monitor path needs
     * a placement id; without one, or without either cache, every window counts zero. The local
     * path can return null when windows is empty or its largest entry is negative.
     */
    public int[] countRecords(String slotId, @NonNull String actionType, @Nullable String placementId, @NonNull long[] windows) {
        //查询count时，不区分actionHashCode
        if (localCache != null) {
            return localCache.countRecords(-1, actionType, placementId, windows);
        } else if (monitorCache != null && placementId != null) {
            return monitorCache.countRecords(slotId, actionType, placementId, windows);
        }
        return new int[windows.length];
    }

    /**
     * Writing -1 clears the low-bid expiry, the same value clearNoFill uses for the no-fill mark.
     */
    public void resetBidState(@NonNull String slotId, @NonNull String adnPlacementId) {
        AdConfigManager.getInstance().setBidExpireTime(slotId, adnPlacementId, -1);
    }

    /**
     * Returns the time of the most recent ad_show record for the placement, or -1 when none is
     * found.
     */
    public long getLastShowTime(String slotId, @NonNull String adnPlacementId) {
        if (localCache != null) {
            return localCache.findLastTime("ad_show", adnPlacementId);
        } else if (monitorCache != null) {
            return monitorCache.getLastTime(slotId, "ad_show", adnPlacementId);
        }
        return -1;
    }

    /**
     * 判断nofill或bid低价的请求控制开关是否开启
     */
    public boolean isNoFillOrBidSwitchOn(String slotId) {
        boolean nofill = AdServiceManager.getAdContext().getSdkConfig().getInt(slotId, "pidnofill_norq_switch", 0) == 1;
        boolean bid = AdServiceManager.getAdContext().getSdkConfig().getInt(slotId, "pidbid_norq_switch", 0) == 1;
        return nofill || bid;
    }

    /**
     * nofill
     */
    public boolean isNoFillConsecutive(@NonNull String slotId, @NonNull String adnPlacementId) {
        if (exposureCache != null) {
            //连续
            int noFillNum = AdServiceManager.getAdContext().getSdkConfig().getInt(slotId, "pidnofill_norq_Consecutive", 5);
            // True once the run of recent no-fill exposures reaches the threshold; with the
            // defaults that is 5 no-fills within 300 seconds.
            return getNoFillCount(slotId, adnPlacementId) >= noFillNum;
        }
        return false;
    }

    private int getNoFillCount(@NonNull String slotId, @NonNull String adnPlacementId) {
        if (exposureCache != null) {
            //数据判断时间窗口
            long duration = 1000 * AdServiceManager.getAdContext().getSdkConfig().getLong(slotId, "pidnofill_norq_duration", 300L);
            // The duration config is in seconds and is multiplied by 1000, so the default 300
            // gives 300,000 ms; countRecent adds a further 10-second margin.
            return exposureCache.countRecent(slotId, adnPlacementId, duration);
        }
        return -1;
    }

    /**
     * 判断是否低价位
     */
    public boolean isBidLowPrice(@NonNull String slotId, @NonNull String adnPlacementId) {
        if (exposureCache != null) {
            long duration = 1000 * AdServiceManager.getAdContext().getSdkConfig().getLong(slotId, "pidbid_norq_duration", 300L);
            double entBidAvg = exposureCache.getRecentValue(slotId, duration, adnPlacementId);
            // Only the slot's newest exposure is sampled; a ratio of zero or less never counts as
            // low, and that includes the -1 returned when that exposure is outside the window.
            if (entBidAvg <= 0) {
                return false;
            } else {
                // getBidAverage returns -1 when too few samples exist, so a positive latest ratio
                // is never below it and the placement is not flagged.
                return entBidAvg < getBidAverage(slotId);
            }
        }
        return false;
    }

    private double getBidAverage(@NonNull String slotId) {
        if (exposureCache != null) {
            //数据判断时间窗口
            long duration = 1000 * AdServiceManager.getAdContext().getSdkConfig().getLong(slotId, "pidbid_norq_duration", 300L);
            //最少N条样本生效
            int num = AdServiceManager.getAdContext().getSdkConfig().getInt(slotId, "pidbid_norq_time", 5);
            // With the defaults, the average needs 5 exposures of the slot from the last 300
            // seconds.
            return exposureCache.averageRatio(slotId, duration, num);
        }
        return -1;
    }

    public void markNoFill(@NonNull String slotId, @NonNull String adnPlacementId) {
        long duration = 1000 * AdServiceManager.getAdContext().getSdkConfig().getLong(slotId, "pidnofill_norqtime", 300L);
        // The expiry is absolute: with the default 300, a call at time T stores T + 300,000 ms.
        long expiredTime = System.currentTimeMillis() + duration;
        AdConfigManager.getInstance().setNoFillExpireTime(slotId, adnPlacementId, expiredTime);
    }

    public long getNoFillExpireTime(@NonNull String slotId, @NonNull String adnPlacementId) {
        return AdConfigManager.getInstance().getNoFillExpireTime(slotId, adnPlacementId);
    }

    public void clearNoFill(@NonNull String slotId, @NonNull String adnPlacementId) {
        AdConfigManager.getInstance().setNoFillExpireTime(slotId, adnPlacementId, -1);
    }

    public void markBidLow(@NonNull String slotId, @NonNull String adnPlacementId) {
        long duration = 1000 * AdServiceManager.getAdContext().getSdkConfig().getLong(slotId, "pidbid_norqtime", 300L);
        // Same scheme as markNoFill, but the duration comes from pidbid_norqtime and the result is
        // stored as the bid expiry.
        long expiredTime = System.currentTimeMillis() + duration;
        AdConfigManager.getInstance().setBidExpireTime(slotId, adnPlacementId, expiredTime);
    }

    public long getBidExpireTime(@NonNull String slotId, @NonNull String adnPlacementId) {
        return AdConfigManager.getInstance().getBidExpireTime(slotId, adnPlacementId);
    }

    //exposure

    public void recordExposure(@NonNull MonitorExposureRecord record) {
        //将记录存入缓存
        if (exposureCache != null) {
            exposureCache.saveRecord(record);
        }
    }

    /**
     * Saves to whichever show cache exists; the monitor cache receives only the slot, action type
     * and placement, not the record's time or hash.
     */
    public void recordShow(@NonNull AdEventRecord record) {
        // 插入一条记录
        if (localCache != null) {
            localCache.saveRecord(record);
        }
        if (monitorCache != null) {
            AdEventKey monitorAdData = new AdEventKey(record.getSlotId(), record.getActionType(), record.getPlacementId());
            monitorCache.saveRecord(monitorAdData);
        }
    }

}
