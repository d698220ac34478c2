/*
 * Read-only settings for high-frequency search history tracking: an enable flag, retention
 * durations, count thresholds and a record limit, implemented by HistoryConfigs.
 */
package search.history.config;

public interface HistoryConfig {
    /**
     * 获取功能是否启用
     */
    boolean isEnable();

    /**
     * 获元素频次记录保留时长
     */
    int getHighFrequencyDuration();

    /**
     * 获取高频判定次数
     */
    int getHighFrequencyCount();

    /**
     * 获取命中标记保留时长
     */
    long getMatchMarkerDuration();

    /**
     * 获取命中标记判定数量
     */
    int getMatchCheckMarkerCount();

    /**
     * 获取标记展示时长
     */
    long getMarkerShowDuration();

    /**
     * 获取高频记录上限
     */
    int getHighFrequencyLimit();

}
