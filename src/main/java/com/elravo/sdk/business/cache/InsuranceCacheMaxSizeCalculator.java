/*
 * Shrinks the ad cache size under memory pressure. When server config enables it, the calculator
 * registers as a memory status listener and counts repeated reports of the same status. Level 4
 * acts at once; other statuses act after enough repeats. Either way, the matching multiplier is
 * passed to CacheManager as the cache size ratio. Multipliers and the repeat threshold are read at
 * init and reread when their config keys change.
 */
package com.elravo.sdk.business.cache;

import com.elravo.baseutil.NumberUtil;
import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.ThreadUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.service.AdServiceManager;
import com.elravo.sdk.service.ModeListenerRegistry;

import java.util.Objects;

/**
 * 动态计算cacheMaxSize
 */
public class InsuranceCacheMaxSizeCalculator implements ModeListenerRegistry.MemoryStatusListener {

    private static final String TAG = "SdkInsuranceCacheMaxSizeCalculator";
    private static final String DEFAULT_MULTIPLE_CONFIG = "0.6,0.2,0.01";
    private static final float DEFAULT_LEVEL2_MULTIPLE = 0.6F;
    private static final float DEFAULT_LEVEL3_MULTIPLE = 0.2F;
    private static final float DEFAULT_LEVEL4_MULTIPLE = 0.01F;
    private static final int DEFAULT_TIMES_THRESHOLD = 1;

    private int sameStatusCount = 0;                    // 同一个内存状态的持续次数
    private int timesThreshold = DEFAULT_TIMES_THRESHOLD;    // 同一个内存状态的持续次数阈值，达到这个值才修改 cache size
    private float level2Multiple = DEFAULT_LEVEL2_MULTIPLE;      // 内存压力 level-2 乘数
    private float level3Multiple = DEFAULT_LEVEL3_MULTIPLE;      // 内存压力 level-3 乘数
    private float level4Multiple = DEFAULT_LEVEL4_MULTIPLE;      // 内存压力 level-4 乘数
    private int lastStatus = 0;                 // 记录上一次的状态
    /**
     * Set once a ratio decision is made for the current run of one status, and cleared when the
     * status changes.
     */
    private boolean cacheSizeApplied = false;
    /**
     * The status whose ratio was last pushed, so the same ratio is not sent twice in a row.
     * Starting at 0 means a first status of 0 pushes nothing.
     */
    private int appliedStatus = 0;

    /**
     * Expects three comma-separated values for levels 2, 3 and 4, e.g. the default "0.6,0.2,0.01".
     * Any exception, such as fewer than three entries, resets all three to the defaults.
     */
    private void loadCacheSizeMultiples() {
        String config;
        config = AdServiceManager.getAdContext().getServerConfig().getString("exload_cache_size_multiple", DEFAULT_MULTIPLE_CONFIG);

        try {
            String[] multiples = StringUtils2.split(config, ",");
            level2Multiple = NumberUtil.parseFloat(multiples[0], DEFAULT_LEVEL2_MULTIPLE);
            level3Multiple = NumberUtil.parseFloat(multiples[1], DEFAULT_LEVEL3_MULTIPLE);
            level4Multiple = NumberUtil.parseFloat(multiples[2], DEFAULT_LEVEL4_MULTIPLE);
        } catch (Throwable e) {
            RunLog.e(TAG, "updateCacheMaxSizeMultiple error", e);
            level2Multiple = DEFAULT_LEVEL2_MULTIPLE;
            level3Multiple = DEFAULT_LEVEL3_MULTIPLE;
            level4Multiple = DEFAULT_LEVEL4_MULTIPLE;
        }
    }

    private boolean isDynamicCalcEnabled() {
        return AdServiceManager.getAdContext().getServerConfig().getIntByKey("exload_cache_size_dyn_calc_enable", 0) == 1;
    }

    private int getTimesThreshold() {
        return AdServiceManager.getAdContext().getServerConfig().getIntByKey("exload_same_memory_status_times_threshold", DEFAULT_TIMES_THRESHOLD);
    }

    private void applyCacheSizeRatio(float cacheSizeRatio) {
        CacheManager.getInstance().setCacheSizeRatio(cacheSizeRatio);
    }

    @Override
    public void onMemoryStatusChanged(int newStatus) {
        // A new status restarts the count and allows a new decision.
        if (lastStatus != newStatus) {
            sameStatusCount = 0;
            cacheSizeApplied = false;
        }
        sameStatusCount++;
        if (!cacheSizeApplied) {
            float multiple = 1;
            boolean needChangeMultiple = false;
            // Level 4 applies on its first report. Other statuses wait for timesThreshold
            // consecutive reports, e.g. with a threshold of 3, status 2 pushes 0.6 on its third
            // report. Statuses other than 2, 3 and 4 push a ratio of 1.
            if (newStatus == 4) {
                multiple = level4Multiple;
                needChangeMultiple = true;
            } else if (sameStatusCount >= timesThreshold) {
                if (newStatus == 3) {
                    multiple = level3Multiple;
                } else if (newStatus == 2) {
                    multiple = level2Multiple;
                }
                needChangeMultiple = true;
            }

            if (needChangeMultiple) {
                if (appliedStatus != newStatus) {
                    applyCacheSizeRatio(multiple);
                    appliedStatus = newStatus;
                }
                cacheSizeApplied = true;
            }
        }
        lastStatus = newStatus;
    }

    public void init() {
        // Config is read before registering, so the first report already uses configured values.
        timesThreshold = getTimesThreshold();
        loadCacheSizeMultiples();
        if (isDynamicCalcEnabled()) {
            ModeListenerRegistry.getInstance().addListener(this);
        }
        // Toggling the enable key rereads the flag on a worker thread and adds or removes this
        // listener there. The other two keys reload their values on the calling thread.
        AdServiceManager.getAdContext().getServerConfig().addKeyListener(new ServerConfig.KeyChangeListener("exload_cache_size_dyn_calc_enable", "exload_cache_size_multiple", "exload_same_memory_status_times_threshold") {
            @Override
            public void onValueChanged(String key, Object newValue) {
                Objects.toString(newValue);
                if ("exload_cache_size_dyn_calc_enable".equals(key)) {
                    ThreadUtils2.execute(1, new Runnable() {
                        @Override
                        public void run() {
                            if (isDynamicCalcEnabled()) {
                                ModeListenerRegistry.getInstance().addListener(InsuranceCacheMaxSizeCalculator.this);
                            } else {
                                ModeListenerRegistry.getInstance().removeListener(InsuranceCacheMaxSizeCalculator.this);
                            }
                        }
                    }, false);
                } else if ("exload_cache_size_multiple".equals(key)) {
                    loadCacheSizeMultiples();
                } else if ("exload_same_memory_status_times_threshold".equals(key)) {
                    timesThreshold = getTimesThreshold();
                }
            }
        });
    }
}
