/*
 * Holds process-wide settings in static fields: message cache limits, playback cache and pull
 * limits, server hosts, channel ids, the starting resolution and retry-play bounds. Every getter
 * returns the default below until a matching setter or init runs. Setters store what they are
 * given without checks, except setRetryPlayInterval, which rejects a pair that is not strictly
 * ascending. No locking is used, so a value set on one thread carries no visibility guarantee for
 * readers on another thread.
 */
package com.evvevel.interact.business;

import android.text.TextUtils;

public class EvveVelConfigHelper {
    private static boolean sIsEnableMessageCache = true;
    /**
     * When the cache reaches this size, sMessageCachePurgeSize entries are meant to be cleared;
     * with the defaults, 50 of 200.
     */
    private static int sMessageCacheMax = 200;
    private static int sMessageCachePurgeSize = 50;

    private static int sPlaybackCacheMax = 500;
    private static int sPlaybackPullMax = 100;
    private static boolean sPlaybackMessageEnable = false;
    private static int sLivePullStreamCacheTimeMin = 10;

    private static String sServerHostInteract = "http://interact-host.example/";
    private static String sServerHostStream = "http://stream-host.example";

    private static String sInteractChannelId = "evvevel-ch1";
    private static String sUserChannelId = "evvevel_uid_ch";
    private static String sInitResolution = "";

    /**
     * The retry lower bound stays strictly below the upper bound, because setRetryPlayInterval
     * only replaces both together when min < max.
     */
    private static int sRetryPlayMinInterval = 3000;
    private static int sRetryPlayMaxInterval = 10000;
    private static int sRetryPlayMaxCount = 60;

    public static void init(String interactHost, String streamHost) {
        if (!TextUtils.isEmpty(interactHost)) {
            sServerHostInteract = interactHost;
        }
        if (!TextUtils.isEmpty(streamHost)) {
            sServerHostStream = streamHost;
        }
    }

    public static int getMessageCacheMax() {
        return sMessageCacheMax;
    }

    public static int getMessageCachePurgeSize() {
        return sMessageCachePurgeSize;
    }


    public static int getPlaybackCacheMax() {
        return sPlaybackCacheMax;
    }

    public static int getPlaybackPullMax() {
        return sPlaybackPullMax;
    }

    public static boolean isPlaybackMessageEnable() {
        return sPlaybackMessageEnable;
    }

    public static int getLivePullStreamCacheTimeMin(){
        return sLivePullStreamCacheTimeMin;
    }

    public static boolean enableMessageCache() {
        return sIsEnableMessageCache;
    }

    /**
     * 配置缓存最大值
     *
     * @param maxSize       配置缓存的最大值
     * @param purgeSize     最大数触发时，清理的数量
     */
    public static void configMessageCache(int maxSize, int purgeSize) {
        // Both values are stored as given, with no check that purgeSize fits within maxSize.
        sMessageCacheMax = maxSize;
        sMessageCachePurgeSize = purgeSize;
    }

    public static void setMessageCacheEnable(boolean isOpen) {
        sIsEnableMessageCache = isOpen;
    }

    public static void setInteractChannelId(String sInteractChannelId) {
        EvveVelConfigHelper.sInteractChannelId = sInteractChannelId;
    }

    public static void setUserChannelId(String userChannelId) {
        EvveVelConfigHelper.sUserChannelId = userChannelId;
    }

    public static void setInitResolution(String sInitResolution) {
        EvveVelConfigHelper.sInitResolution = sInitResolution;
    }

    public static void setPlaybackCacheMax(int maxSize) {
        sPlaybackCacheMax = maxSize;
    }

    public static void setPlaybackPullMax(int maxSize) {
        sPlaybackPullMax = maxSize;
    }

    public static void setPlaybackMessageEnable(boolean enable) {
        sPlaybackMessageEnable = enable;
    }

    public static void setLivePullStreamCacheTimeMin(int timeMin){
        sLivePullStreamCacheTimeMin = timeMin;
    }

    public static String getInteractChannelId() {
        return sInteractChannelId;
    }

    public static String getUserChannelId() {
        return sUserChannelId;
    }

    public static String getInitResolution() {
        return sInitResolution;
    }

    /**
     * 设置重试播放的时间定值范围
     *
     * @param min 下限
     * @param max 上限
     */
    public static void setRetryPlayInterval(int min, int max) {
        // An equal or reversed pair is ignored silently; setRetryPlayInterval(5000, 5000) keeps
        // 3000 and 10000.
        if (min < max) {
            sRetryPlayMinInterval = min;
            sRetryPlayMaxInterval = max;
        }
    }

    public static int getRetryPlayMinInterval() {
        return sRetryPlayMinInterval;
    }

    public static int getRetryPlayMaxInterval() {
        return sRetryPlayMaxInterval;
    }

    public static void setRetryPlayMaxCount(int retryPlayMaxCount) {
        sRetryPlayMaxCount = retryPlayMaxCount;
    }

    public static int getRetryPlayMaxCount() {
        return sRetryPlayMaxCount;
    }

    public static String getInteractHost(){
        return sServerHostInteract;
    }

    public static String getStreamHost(){
        return sServerHostStream;
    }
}
