/*
 * Holds one record of three strings (version, SDK version, URL) and fourteen long counters and
 * timings. The constructor stores the numbers as given and truncates version and sdkVersion to 64
 * characters and url to 128. toMap turns all seventeen fields into strings under short keys,
 * toString formats that map under the type name, and getSize measures the same content, caching
 * the result in the inherited cachedSize until reset clears it. The static block registers TYPE
 * when the class is first initialized.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.BaseStat;
import com.uc.webview.internal.stats.StatType;
import com.uc.webview.internal.stats.StatsManager;

import java.util.HashMap;

public final class LottieStats extends BaseStat {
    /**
     * One StatType object shared by every instance; getType returns it and the static block
     * registers it.
     */
    public static final StatType TYPE = new StatType("lottie_stats");

    public long jsLoadCount;
    public long jsSuccessCount;
    public long jsAsyncCount;
    public long alertCount;
    public long blankScreenCount;
    public long domDelay;
    public long initDuration;
    public long firstDraw;
    public long firstFrame;
    public long t2Time;
    public long frameRate;
    public long exceptionCount;
    public long activityCount;
    public long requestRate;
    public String sdkVersion;
    public String url;
    public String version;

    static {
        StatsManager.registerType(TYPE);
    }

    /**
     * The strings come first, then the fourteen longs in field order; copy and LottieStatsFactory
     * rely on this order, and because the longs all share one type a swapped pair would still
     * compile.
     */
    public LottieStats(String version, String sdkVersion, String url,
                             long jsLoadCount, long jsSuccessCount, long jsAsyncCount, long alertCount, long blankScreenCount,
                             long domDelay, long initDuration, long firstDraw, long firstFrame, long t2Time,
                             long frameRate, long exceptionCount, long activityCount, long requestRate) {
        super();
        this.jsLoadCount = jsLoadCount;
        this.jsSuccessCount = jsSuccessCount;
        this.jsAsyncCount = jsAsyncCount;
        this.alertCount = alertCount;
        this.blankScreenCount = blankScreenCount;
        this.domDelay = domDelay;
        this.initDuration = initDuration;
        this.firstDraw = firstDraw;
        this.firstFrame = firstFrame;
        this.t2Time = t2Time;
        this.frameRate = frameRate;
        this.exceptionCount = exceptionCount;
        this.activityCount = activityCount;
        this.requestRate = requestRate;
        // Version and SDK version keep at most 64 characters; null passes through unchanged.
        this.version = version == null  || version.length() <= 64? version : version.substring(0, 64);
        this.sdkVersion = sdkVersion == null  || sdkVersion.length() <= 64? sdkVersion : sdkVersion.substring(0, 64);
        // The URL limit is 128, twice that of the other strings, so a 200-character URL keeps its
        // first 128.
        this.url = url == null  || url.length() <= 128? url : url.substring(0, 128);
    }

    @Override
    public final StatType getType() {
        return TYPE;
    }

    @Override
    public final BaseStat copy() {
        // Going back through the constructor reapplies truncation, which leaves strings already
        // within their limits unchanged.
        return new LottieStats(this.version, this.sdkVersion, this.url,
                this.jsLoadCount, this.jsSuccessCount, this.jsAsyncCount,
                this.alertCount, this.blankScreenCount, this.domDelay,
                this.initDuration, this.firstDraw, this.firstFrame,
                this.t2Time, this.frameRate, this.exceptionCount,
                this.activityCount, this.requestRate);
    }

    @Override
    public final String toString() {
        return format("lottie_stats", toMap());
    }

    @Override
    public final int getSize() {
        // A cachedSize of zero means not yet computed; once it is set, later direct changes to
        // fields are not reflected until reset zeroes it.
        if (cachedSize == 0) {
            // String 字段长度
            int result = 53;
            result += StatsUtils.stringLength(this.version);
            result += StatsUtils.stringLength(this.sdkVersion);
            result += StatsUtils.stringLength(this.url);
            // long 字段总长度
            result += StatsUtils.digitCount(this.jsLoadCount);
            result += StatsUtils.digitCount(this.jsSuccessCount);
            result += StatsUtils.digitCount(this.jsAsyncCount);
            result += StatsUtils.digitCount(this.alertCount);
            result += StatsUtils.digitCount(this.blankScreenCount);
            result += StatsUtils.digitCount(this.domDelay);
            result += StatsUtils.digitCount(this.initDuration);
            result += StatsUtils.digitCount(this.firstDraw);
            result += StatsUtils.digitCount(this.firstFrame);
            result += StatsUtils.digitCount(this.t2Time);
            result += StatsUtils.digitCount(this.frameRate);
            result += StatsUtils.digitCount(this.exceptionCount);
            result += StatsUtils.digitCount(this.activityCount);
            result += StatsUtils.digitCount(this.requestRate);
            cachedSize = result;
        }
        return cachedSize;
    }

    @Override
    public final int getBaseSize() {
        // The key lengths alone, matching the starting value in getSize.
        return 53;
    }

    @Override
    public final HashMap toMap() {
        HashMap map = new HashMap();
        // Null strings become empty strings, so all seventeen keys are always present.
        map.put("_ver", this.version == null ? "": this.version);
        map.put("_sv", this.sdkVersion == null ? "": this.sdkVersion);
        map.put("_url", this.url == null ? "": this.url);
        map.put("_jl", String.valueOf(this.jsLoadCount));
        map.put("_js", String.valueOf(this.jsSuccessCount));
        map.put("_ja", String.valueOf(this.jsAsyncCount));
        map.put("_al", String.valueOf(this.alertCount));
        map.put("_bs", String.valueOf(this.blankScreenCount));
        map.put("_dd", String.valueOf(this.domDelay));
        map.put("_id", String.valueOf(this.initDuration));
        map.put("_fd", String.valueOf(this.firstDraw));
        map.put("_ff", String.valueOf(this.firstFrame));
        map.put("_t2", String.valueOf(this.t2Time));
        map.put("_fr", String.valueOf(this.frameRate));
        map.put("_ex", String.valueOf(this.exceptionCount));
        // "_ac" here carries the activity count; the factory reads it from "ac".
        map.put("_ac", String.valueOf(this.activityCount));
        map.put("_rr", String.valueOf(this.requestRate));
        return map;
    }

    @Override
    public final void reset() {
        this.version = null;
        this.sdkVersion = null;
        this.url = null;
        this.jsLoadCount = 0L;
        this.jsSuccessCount = 0L;
        this.jsAsyncCount = 0L;
        this.alertCount = 0L;
        this.blankScreenCount = 0L;
        this.domDelay = 0L;
        this.initDuration = 0L;
        this.firstDraw = 0L;
        this.firstFrame = 0L;
        this.t2Time = 0L;
        this.frameRate = 0L;
        this.exceptionCount = 0L;
        this.activityCount = 0L;
        this.requestRate = 0L;
        // Zeroing cachedSize forces getSize to recompute from the cleared fields.
        cachedSize = 0;
    }
}
