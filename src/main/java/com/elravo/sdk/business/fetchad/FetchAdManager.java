/*
 * Counts, per slot key, how many times a request is recorded. Each count is persisted as JSON
 * through AdConfigManager and reset daily at an hour taken from the slot's server config.
 * recordUpload loads any stored record into the in-memory map, increments it or creates it at 1,
 * applies the reset check and saves it. getUploadCount reads the map or storage without changing
 * anything. Both return early when the slot config sets noah_enable_upload_req_num to 0, and both
 * report caught exceptions through NHLogger instead of throwing.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.TimeZoneUtils;
import com.elravo.logger.NHLogger;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.util.AdConfigManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 单个广告位的 getAdTask 次数计数器
 */
public class FetchAdManager {

    private static final String TAG = "FetchAdCounter";
    private static final int DEFAULT_COUNT = 1;

    /**
     * Lazy holder idiom: the single instance is created by JVM class initialization on the first
     * getInstance call.
     */
    private static final class InstanceHolder {
        private static final FetchAdManager INSTANCE = new FetchAdManager();
    }

    /**
     * In-memory records keyed by slot key. A record enters the map either from storage in
     * loadCount or newly in incrementCount.
     */
    @NonNull
    private Map<String, CounterRecord> counterRecords = new HashMap<String, CounterRecord>();

    /**
     * Stored with fastjson under the JSONField names, so those names, not the Java field names,
     * must match records that are already saved.
     */
    private static class CounterRecord {
        @JSONField(name = "slot")
        public String slotKey; // 广告位 ID

        @JSONField(name = "re_counter_time")
        public long reCounterTime; // 重置计数器的时间

        @JSONField(name = "count")
        public int count; // 累计计数

    }

    public static final FetchAdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 检查并复位计数
     *
     * @param adRequest getAdTask 参数
     */
    private void resetIfExpired(@NonNull AdRequest adRequest, @NonNull CounterRecord counterRecord) {
        // A record with no reset time, such as one just created, first gets tomorrow's reset time,
        // so a new record keeps its count of 1.
        long recounterTime = counterRecord.reCounterTime;
        if (recounterTime == 0) {
            recounterTime = nextResetTime(adRequest);
            counterRecord.reCounterTime = recounterTime;
            String reCounterTimeStr = TimeZoneUtils.formatTimeStamp(recounterTime);
            String slotKey = adRequest.getSlotKey();
        }

        // 判断当前时间是否超过了保存的复位时间
        Calendar now = Calendar.getInstance();
        Calendar reset = Calendar.getInstance();
        reset.setTimeInMillis(recounterTime);
        // Once the current time passes the reset time, this call counts as the first of a new
        // period: count becomes 1 and the reset moves to tomorrow. For example, with hour 3, a
        // record due at 03:00 that is incremented at 09:00 that day drops to 1 and is next due at
        // 03:00 the following day.
        if (now.after(reset)) {
            counterRecord.count = DEFAULT_COUNT;
            // 设置下一个重置时间为明天的指定时间
            recounterTime = nextResetTime(adRequest);
            counterRecord.reCounterTime = recounterTime;
            String reCounterTimeStr = TimeZoneUtils.formatTimeStamp(recounterTime);
        }
    }

    /**
     * Storage is read only when the slot has no in-memory record. The stored count is returned
     * when parsing succeeds, and DEFAULT_COUNT otherwise, including when a record was already in
     * memory. recordUpload uses this call only to fill the map.
     */
    private int loadCount(@NonNull AdRequest adRequest) {
        String slotKey = adRequest.getSlotKey();
        CounterRecord record = counterRecords.get(slotKey);
        if (record == null) {
            // 尝试从本地存储加载这个字段
            String str = AdConfigManager.getInstance().getString(slotKey);
            if (StringUtils2.isNotEmpty(str)) {
                record = JSON.parseObject(str, CounterRecord.class);
                if (record != null) {
                    // 加载成功之后，保存数据
                    counterRecords.put(slotKey, record);
                    return record.count;
                }
            }
        }
        return DEFAULT_COUNT;
    }

    private void saveRecord(@NonNull AdRequest adRequest) {
        String slotKey = adRequest.getSlotKey();
        CounterRecord record = counterRecords.get(slotKey);
        if (record != null) {
            // json 序列化之后保存信息
            String policyString = JSON.toJSONString(record);
            AdConfigManager.getInstance().putString(slotKey, policyString);
        }
    }

    /**
     * The reset check runs after the increment, so an expired period restarts at 1 and includes
     * this call.
     */
    private void incrementCount(@NonNull AdRequest adRequest) {
        String slotKey = adRequest.getSlotKey();
        CounterRecord record = counterRecords.get(slotKey);
        if (record != null) {
            // 递增计数
            record.count++;
        } else {
            // 初始化一个 CounterRecord
            record = new CounterRecord();
            record.slotKey = slotKey;
            record.count = DEFAULT_COUNT;
            counterRecords.put(slotKey, record);
        }

        resetIfExpired(adRequest, record);
    }

    /**
     * 获取下一个复位时间，这个时间是明天的某个时间点
     *
     * @param adRequest getAdTask 参数
     * @return 下一次复位的时间
     */
    private long nextResetTime(@NonNull AdRequest adRequest) {

        // The reset hour comes from noah_getadtime_recounttime and defaults to 0, which is
        // midnight. The date uses the current time in the default time zone, so a call at 22:00
        // with hour 3 gives 03:00 the next day, five hours away.
        int reCountTime = adRequest.getAdContext().getServerConfig().getIntOrDefault(adRequest.getSlotKey(), "noah_getadtime_recounttime", 0);
        // 获取当前时间
        Calendar tomorrow = Calendar.getInstance();
        // 加一天
        tomorrow.add(Calendar.DATE, 1);
        // 小时设为配置值，分钟、秒、毫秒等于0
        tomorrow.set(Calendar.HOUR_OF_DAY, reCountTime);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        return tomorrow.getTimeInMillis();
    }

    /**
     * 递增当前计数
     *
     * @param adRequest getAdTask 参数
     */
    public void recordUpload(@NonNull AdRequest adRequest) {
        // Order matters here. Loading first brings a stored record into the map; without it,
        // incrementCount would start a fresh record at 1 and saveRecord would overwrite the stored
        // count.
        try {
            // 检查一下是否开启上传功能
            int enable = adRequest.getAdContext().getServerConfig().getIntOrDefault(adRequest.getSlotKey(), "noah_enable_upload_req_num", 1);
            if (enable == 0) {
                return;
            }
            // 首次递增，需要先加载一次计数
            loadCount(adRequest);
            incrementCount(adRequest);
            saveRecord(adRequest);
        } catch (Throwable e) {
            NHLogger.sendException(e);
        }
    }

    /**
     * 获取当前计数
     *
     * @param adRequest getAdTask 参数
     * @return 计数结果
     */
    public int getUploadCount(@NonNull AdRequest adRequest) {
        try {
            // 检查一下是否开启上传功能
            int enable = adRequest.getAdContext().getServerConfig().getIntOrDefault(adRequest.getSlotKey(), "noah_enable_upload_req_num", 1);
            if (enable == 0) {
                return DEFAULT_COUNT;
            }
            String slotKey = adRequest.getSlotKey();
            // A slot that is not in memory is read from storage. An in-memory count is returned
            // without the expiry check, so it can still belong to a past period until the next
            // recordUpload.
            CounterRecord record = counterRecords.get(slotKey);
            if (record == null) {
                return loadCount(adRequest);
            }
            return record.count;
        } catch (Throwable e) {
            NHLogger.sendException(e);
        }
        // 0 is returned only when an exception was caught; a disabled counter returns
        // DEFAULT_COUNT instead.
        return 0;
    }

    private FetchAdManager() {
    }
}
