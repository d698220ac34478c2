/*
 * Trips a per-placement circuit breaker after repeated failed ad requests and reports whether a
 * placement is blocked. recordRequests is fed each request outcome: a success deletes the
 * placement's record, and a failure creates or bumps it and marks it tripped once the count
 * reaches the configured limit. shouldBlockRequest reads the same map and blocks only records that
 * are tripped and not expired. isExpired decides expiry for both paths and for
 * cleanExpiredRecords, which is queued on ThreadUtils2 after each recorded outcome and sweeps the
 * map at most once per clean interval.
 */
package com.elravo.sdk.business.frequently;

import androidx.annotation.NonNull;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.ThreadUtils2;
import com.elravo.sdk.business.adn.AdnHandler;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.service.AdServiceManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

/**
 * 广告位请求熔断工具
 *
 */
public class FrequencyController {

    private static final String TAG = "request_circuit_breaker";

    /**
     * 默认有效时长（秒）
     */
    private static final int DEFAULT_EXPIRE_SECONDS = 3600 * 3;
    /**
     * 默认清理间隔时间（秒）
     */
    private static final int DEFAULT_CLEAN_INTERVAL = 3600;
    /**
     * 最小清理间隔时间
     */
    private static final int MIN_CLEAN_INTERVAL = 60;
    /**
     * 最大熔断时长（秒）
     */
    private static final int MAX_DURATION_SECONDS = 60 * 60;

    /**
     * 最大控制请求次数
     */
    private static final int MAX_RECORD_COUNT = 50;

    /**
     * Set when a sweep runs; compared with the clean interval to skip sweeps in between.
     */
    private long lastCleanTime;//上次清理时间
    /**
     * Largest failure window in ms seen by recordRequests; it only grows and sets the floor for
     * getExpiredTime.
     */
    private int maxWindowMillis;//最大时间窗口

    private static final class CircuitBreakerHolder {
        private static final FrequencyController INSTANCE = new FrequencyController();
    }

    /**
     * Placement ID to record. Records are read and removed without the lock, and updated under a
     * lock on this map.
     */
    @NonNull
    private final Map<String, RequestRecordInfo> records = new ConcurrentHashMap<>(4);

    private FrequencyController() {
    }

    private boolean isEnabled(@NonNull AdnInfo adnInfo) {
        return AdServiceManager.getAdContext().getConfig().getSlotIntValue(adnInfo.getSlotKey(), "req_circuit_breaker_enable", 1) == 1;
    }

    private long getExpiredTime(@NonNull String slotKey) {
        long expiredMillis = AdServiceManager.getAdContext().getConfig().getSlotIntValue(slotKey, "req_record_expired_time", DEFAULT_EXPIRE_SECONDS) * 1000L;
        // Keeps records alive past the longest window: a 60 s config (60000 ms) with
        // maxWindowMillis at 3600000 gives 3610000 ms. The default is 3 hours, 10800000 ms.
        return expiredMillis < maxWindowMillis ? maxWindowMillis + 10 * 1000 : expiredMillis;
    }

    private int clampMaxCount(@NonNull AdnInfo adnInfo) {
        int limitCount = adnInfo.getCircuitBreakerCount();
        // Caps the configured count at 50; zero or negative values pass through, and
        // recordRequests then records nothing.
        return limitCount > MAX_RECORD_COUNT ? MAX_RECORD_COUNT : limitCount;
    }

    private int clampMaxDuration(@NonNull AdnInfo adnInfo) {
        int limitDuration = adnInfo.getCircuitBreakerDuration();
        // Caps the duration at 3600 seconds; recordRequests converts it to ms.
        return limitDuration > MAX_DURATION_SECONDS ? MAX_DURATION_SECONDS : limitDuration;
    }


    public static FrequencyController getInstance() {
        return CircuitBreakerHolder.INSTANCE;
    }

    /**
     * 清理过期记录
     */
    private void cleanExpiredRecords() {
        if (records.isEmpty()) {
            return;
        }

        long nowMillis = System.currentTimeMillis();
        long cleanInterval = getCleanInterval();
        // Sweeps at most once per interval; the concurrent map's iterator allows entries to be
        // removed while looping.
        if ((nowMillis - lastCleanTime) > cleanInterval) {
            lastCleanTime = nowMillis;
            JSONArray removedArr = new JSONArray();
            for (Map.Entry<String, RequestRecordInfo> entry : records.entrySet()) {
                RequestRecordInfo record = entry.getValue();
                if (record == null) {
                    records.remove(entry.getKey());
                    removedArr.put(entry.getKey());
                } else {
                    if (isExpired(record)) {
                        records.remove(entry.getKey());
                        removedArr.put(entry.getKey());
                    }
                }
            }
        }
    }

    private long getCleanInterval() {
        int interval = AdServiceManager.getAdContext().getConfig().getIntValue("req_record_clean_interval", DEFAULT_CLEAN_INTERVAL);
        // The config value is in seconds with a floor of 60: 30 becomes 60000 ms, and the default
        // 3600 becomes 3600000 ms.
        return (interval < MIN_CLEAN_INTERVAL ? MIN_CLEAN_INTERVAL : interval) * 1000L;
    }

    /**
     * 记录广告请求
     *
     * @param adnInfo
     * @param adaptor
     * @param <T>
     */
    public <T> void recordRequest(@NonNull AdnInfo adnInfo, T adaptor) {
        // A null adaptor is passed on as a null list.
        recordRequests(adnInfo,adaptor == null ? null : Collections.singletonList(adaptor));
    }

    /**
     * 记录广告请求
     *
     * @param adnInfo
     * @param adaptors
     * @param <T>
     */
    public <T> void recordRequests(@NonNull AdnInfo adnInfo, List<T> adaptors) {
        if (adnInfo.isCircuitBreakerExempt()) {
            return;
        }

        if (!isEnabled(adnInfo)) {
            return;
        }

        int maxCount = clampMaxCount(adnInfo);//瞬时最大次数
        int maxDuration = clampMaxDuration(adnInfo) * 1000;//最大时间窗口
        if (maxCount <= 0 || maxDuration <= 0) {
            return;
        }

        // An empty result counts as a failed request.
        boolean isRequestSuccess = !CollectionUtils.isEmpty(adaptors);

        String placementId = adnInfo.getPlacementId();
        if (StringUtils2.isEmpty(placementId)) {
            return;
        }
        if (isRequestSuccess) {
            //广告请求成功，重置状态
            records.remove(placementId);
        } else {
            // Raised before the lock is taken, so getExpiredTime also covers this longer window.
            if (maxWindowMillis < maxDuration) {
                maxWindowMillis = maxDuration;
            }

            synchronized (records) {
                RequestRecordInfo record = records.get(placementId);

                boolean isExpired = record != null && isExpired(record);//是否过期

                if (record == null || isExpired) {//没有或过期
                    // A new or restarted record starts at 1 and is never tripped when created, so
                    // with a limit of 1 the breaker trips on the second failure.
                    record = new RequestRecordInfo(1, System.currentTimeMillis(), adnInfo.getSlotKey());
                } else {
                    //累加
                    record.totalCount++;
                    record.updateTime = System.currentTimeMillis();
                    // Example with a limit of 3 and 60 s: failures 1, 2 and 3 within the expiry
                    // time give totals 1, 2 and 3, and the third sets matchTime. Blocking then
                    // lasts until 60000 ms after that, and further failures do not re-trip the
                    // record.
                    if (record.matchTime == null && (record.totalCount >= maxCount)) {
                        //满足条件
                        record.matchTime = record.updateTime;
                        record.count = maxCount;
                        record.durationMillis = maxDuration;
                    }
                }
                records.put(placementId, record);
            }
        }
        // Queued after successes and failures alike; the sweep itself checks the interval.
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                cleanExpiredRecords();
            }
        });
    }

    /**
     * 是否需要限制请求广告位
     *
     * @param adnHandler
     */
    public boolean shouldBlockRequest(@NonNull AdnHandler adnHandler) {
        AdnInfo adnInfo = adnHandler.getAdnInfo();

        if (!isEnabled(adnInfo)) {
            return false;
        }

        if (records.isEmpty()) {
            return false;
        }

        String placementId = adnInfo.getPlacementId();
        if (StringUtils2.isEmpty(placementId)) {
            return false;
        }

        RequestRecordInfo record = records.get(placementId);
        if (record == null) {
            records.remove(placementId);
            return false;
        }

        // An expired record is dropped here, so the next failure starts a fresh count.
        boolean isExpired = isExpired(record);
        boolean isRequestCircuitBreaker = !isExpired && record.matchTime != null;
        if (isExpired) {
            records.remove(placementId);
        }
        return isRequestCircuitBreaker;
    }

    /**
     * 请求记录是否过期
     * 1、满足熔断条件且超过了熔断时长，则算做过期
     * 2、请求记录超过了指定的过期时间，则算做过期
     *
     * @param record
     * @return
     */
    private boolean isExpired(@NonNull RequestRecordInfo record) {
        long expiredTime = getExpiredTime(record.slotKey);
        //满足条件的缓存时间
        if (record.matchTime != null && (System.currentTimeMillis() - record.matchTime) > record.durationMillis) {
            return true;
        }
        //非满足条件的过期时间
        boolean isExpired = (System.currentTimeMillis() - record.updateTime) >= expiredTime;
        return isExpired;
    }

    /**
     * Mutable failure record for one placement; recordRequests changes it in place under the map
     * lock.
     */
    private static final class RequestRecordInfo {
        /**
         * 总数
         */
        public int totalCount;
        /**
         * Time of the latest failure, used for the expiry of untripped records.
         */
        public long updateTime;
        /**
         * 满足指定条件的时间
         */
        public Long matchTime;
        /**
         * Slot whose expiry config applies to this record.
         */
        @NonNull
        public String slotKey;
        /**
         * 触发熔断时的请求次数
         */
        public int count;
        /**
         * 熔断时长（毫秒）
         */
        public int durationMillis;

        public RequestRecordInfo(int totalCount, long updateTime, @NonNull String slotKey) {
            this.totalCount = totalCount;
            this.updateTime = updateTime;
            this.slotKey = slotKey;
        }

        @Override
        public String toString() {
            return "RequestRecordInfo{" +
                    "totalCount=" + totalCount +
                    ", updateTime=" + updateTime +
                    ", matchConditionTime=" + (matchTime == null ? "" : matchTime) +
                    ", slotKey='" + slotKey + '\'' +
                    ", count=" + count +
                    ", durationInMills=" + durationMillis +
                    '}';
        }
    }

}
