/*
 * Keeps tracker settings and runtime state in static fields shared by the whole process, with
 * plain getters and setters and no synchronization. TrackerConfigBuilder.build fills most of these
 * fields through the setters. The TrackerConfig constructor stores itself here so that getProvider
 * can reach its GestureCoordinator. The sensor, collection, version and uid fields are never
 * written by build, so they keep their defaults until other code calls their public setters.
 * getUtdid fetches its id lazily and caches it, and isSampleAllowed turns the rate fields into a
 * yes or no on each call.
 */
package app.analytics.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.analytics.core.logbuilder.TimeStampAdjustMgr;
import com.uc.anticheat.lorverex.ReportChannel;
import com.ut.mini.internal.UTTeamWork;

import gesture3.GestureCoordinator;
import lorverex.util.RandomUtils;

public class AppContextHolder {

    public static final int DEFAULT_MODE = 0;

    /**
     * Starts empty, but build always writes the builder's channel here, and that value is null
     * when setChannel was never called on the builder.
     */
    private static String channel = "";

    /**
     * Null until build runs; TrackerConfig.init reads it back to construct the GestureCoordinator,
     * so build must set it before init.
     */
    private static Context context;

    /**
     * Set by the TrackerConfig constructor, so a second build replaces the earlier config for
     * every later getProvider call.
     */
    private static TrackerConfig config;

    /**
     * Cache for getUtdid; an empty value means the id has not been fetched yet.
     */
    private static String utdid = "";

    /**
     * This flag and started only mirror the builder's flags; nothing in this class changes them on
     * its own.
     */
    private static boolean initialized;

    private static boolean started;

    private static long startTime;

    private static long pageStayTime;

    private static int batchSize;

    private static int uploadInterval;

    /**
     * Defaults to DRC; build overwrites it with the builder's value, which also defaults to DRC.
     */
    private static ReportChannel reportChannel = ReportChannel.DRC;

    private static int sessionTimeout;

    /**
     * Kept apart from isSampleAllowed, which ignores this flag and reads only useSampleRate and
     * sampleRate.
     */
    private static boolean sampleEnabled = false;

    /**
     * Read only by isSampleAllowed, where a value of zero or below blocks every call.
     */
    private static int sampleRate = 0;

    private static boolean useSampleRate = true;

    private static boolean autoTrack = true;

    private static boolean debugMode;

    private static boolean exceptionEnabled = true;

    /**
     * Sensor sampling settings; 0 means unset, and the sensor monitor then uses its own defaults
     * (1000 ms, the default interval, a threshold scale of 5).
     */
    private static long defaultIntervalMs;

    private static long minIntervalMs;

    private static float thresholdScale;

    /**
     * Sensor collection and session report switches read by the sensor and swipe recorders;
     * collection runs by default, each sample delay in ms, the window in seconds (0 keeps the
     * collector's own window).
     */
    private static int delaySeconds = 20;

    private static int targetDuration;

    private static boolean collectEnabled = true;

    private static boolean structuredDataEnabled = true;

    private static boolean localSaveEnabled;

    private static boolean swipeAnalysisEnabled = true;

    private static String versionTag = "";

    private static String uid;

    public static Context getContext() {
        return context;
    }

    public static boolean isStarted() {
        return started;
    }

    public static boolean isAutoTrack() {
        return autoTrack;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isExceptionEnabled() {
        return exceptionEnabled;
    }

    public static boolean isSampleEnabled() {
        return sampleEnabled;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static String getChannel() {
        return channel;
    }

    public static ReportChannel getReportChannel() {
        return reportChannel;
    }

    /**
     * Returns null before any TrackerConfig exists. It also returns null between the constructor
     * and init inside build, because the engine is created in init.
     */
    public static GestureCoordinator getProvider() {
        TrackerConfig config = AppContextHolder.config;
        if (config != null) {
            return config.getEngine();
        }
        return null;
    }

    /**
     * Package-private, so only classes in this package, such as TrackerConfigBuilder, can replace
     * the context.
     */
    static void setContext(Context context) {
        AppContextHolder.context = context;
    }

    static void setInitialized(boolean initialized) {
        AppContextHolder.initialized = initialized;
    }

    static void setStarted(boolean started) {
        AppContextHolder.started = started;
    }

    static void setReportChannel(ReportChannel reportChannel) {
        AppContextHolder.reportChannel = reportChannel;
    }

    /**
     * Public, like most setters for build-time values, so the value can be changed after build;
     * any later build overwrites it with the builder's value.
     */
    public static void setExceptionEnabled(boolean exceptionEnabled) {
        AppContextHolder.exceptionEnabled = exceptionEnabled;
    }

    static void setConfig(TrackerConfig config) {
        AppContextHolder.config = config;
    }

    public static void setUploadInterval(int uploadInterval) {
        AppContextHolder.uploadInterval = uploadInterval;
    }

    public static void setStartTime(long startTime) {
        AppContextHolder.startTime = startTime;
    }

    public static void setPageStayTime(long pageStayTime) {
        AppContextHolder.pageStayTime = pageStayTime;
    }

    public static void setSampleRate(int sampleRate) {
        AppContextHolder.sampleRate = sampleRate;
    }

    public static void setChannel(String channel) {
        AppContextHolder.channel = channel;
    }

    public static void setAutoTrack(boolean autoTrack) {
        AppContextHolder.autoTrack = autoTrack;
    }

    public static void setDebugMode(boolean debugMode) {
        AppContextHolder.debugMode = debugMode;
    }

    public static void setSessionTimeout(int sessionTimeout) {
        AppContextHolder.sessionTimeout = sessionTimeout;
    }

    public static long getDefaultIntervalMs() {
        return defaultIntervalMs;
    }

    public static void setDefaultIntervalMs(long defaultIntervalMs) {
        AppContextHolder.defaultIntervalMs = defaultIntervalMs;
    }

    public static long getMinIntervalMs() {
        return minIntervalMs;
    }

    public static void setMinIntervalMs(long minIntervalMs) {
        AppContextHolder.minIntervalMs = minIntervalMs;
    }

    public static float getThresholdScale() {
        return thresholdScale;
    }

    public static void setThresholdScale(float thresholdScale) {
        AppContextHolder.thresholdScale = thresholdScale;
    }

    public static int getUploadInterval() {
        return uploadInterval;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static void setBatchSize(int batchSize) {
        AppContextHolder.batchSize = batchSize;
    }

    static void setSampleEnabled(boolean sampleEnabled) {
        AppContextHolder.sampleEnabled = sampleEnabled;
    }

    /**
     * Asks UTTeamWork for its utsid only while the cache is empty. TextUtils.isEmpty also treats
     * null as empty, so a null or empty result is fetched again on the next call.
     */
    public static String getUtdid() {
        if (TextUtils.isEmpty(utdid)) {
            utdid = UTTeamWork.getInstance().getUtsid();
        }
        return utdid;
    }

    /**
     * With useSampleRate false, every call passes whatever the rate is. With the defaults
     * (useSampleRate true, rate 0), every call fails, so a positive rate must be set before any
     * event is sampled in.
     */
    public static boolean isSampleAllowed() {
        if (!useSampleRate) {
            return true;
        }
        // A positive rate of 1 always passes; larger rates pass when the random draw hits 1.
        int rate = sampleRate;
        return rate > 0 && (rate == 1 || RandomUtils.randomInRange(0, rate) == 1);
    }

    public static int getSessionTimeout() {
        return sessionTimeout;
    }

    public static void setUseSampleRate(boolean useSampleRate) {
        AppContextHolder.useSampleRate = useSampleRate;
    }

    /**
     * Delegates each call to TimeStampAdjustMgr without caching the result here.
     */
    public static long getAdjustedTimestamp() {
        return TimeStampAdjustMgr.h().f();
    }

    public static int getBatchSize() {
        return batchSize;
    }

    public static long getPageStayTime() {
        return pageStayTime;
    }

    public static int getDelaySeconds() {
        return delaySeconds;
    }

    public static void setDelaySeconds(int delaySeconds) {
        AppContextHolder.delaySeconds = delaySeconds;
    }

    public static int getTargetDuration() {
        return targetDuration;
    }

    public static void setTargetDuration(int targetDuration) {
        AppContextHolder.targetDuration = targetDuration;
    }

    public static boolean isCollectEnabled() {
        return collectEnabled;
    }

    public static void setCollectEnabled(boolean collectEnabled) {
        AppContextHolder.collectEnabled = collectEnabled;
    }

    public static boolean isStructuredDataEnabled() {
        return structuredDataEnabled;
    }

    public static void setStructuredDataEnabled(boolean structuredDataEnabled) {
        AppContextHolder.structuredDataEnabled = structuredDataEnabled;
    }

    public static boolean isLocalSaveEnabled() {
        return localSaveEnabled;
    }

    public static void setLocalSaveEnabled(boolean localSaveEnabled) {
        AppContextHolder.localSaveEnabled = localSaveEnabled;
    }

    public static boolean isSwipeAnalysisEnabled() {
        return swipeAnalysisEnabled;
    }

    public static void setSwipeAnalysisEnabled(boolean swipeAnalysisEnabled) {
        AppContextHolder.swipeAnalysisEnabled = swipeAnalysisEnabled;
    }

    public static String getVersionTag() {
        return versionTag;
    }

    public static void setVersionTag(String versionTag) {
        AppContextHolder.versionTag = versionTag;
    }

    /** The signed-in user's id; null until set, and session ids then use the utdid. */
    public static String getUid() {
        return uid;
    }

    public static void setUid(String uid) {
        AppContextHolder.uid = uid;
    }
}
