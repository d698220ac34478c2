/*
 * Builds an SdkSatStats from a string map by reading fifteen keys. It parses the nine long values
 * with StatsUtils.getLongOrDefault and reads the six strings directly. Missing or unparseable
 * longs become 0 and missing strings become "", so a record built here starts with no null fields.
 * Each key is the matching SdkSatStats toMap key without its leading underscore, and the locals
 * are passed in the mixed order the constructor expects.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsRecordFactory;

import java.util.Map;

public final class SdkSatStatsFactory implements StatsRecordFactory {
    @Override
    public final StatsRecord create(Map data) {
        long intentAttempts = StatsUtils.getLongOrDefault(data, "ia", 0);
        long resultSize = StatsUtils.getLongOrDefault(data, "rs", 0);
        long fileSize = StatsUtils.getLongOrDefault(data, "fs", 0);
        long keyInputMethod = StatsUtils.getLongOrDefault(data, "kim", 0);
        // The value is cast to String, so a map entry of another type throws ClassCastException
        // here instead of falling back to "".
        String keyPath = (String) data.get("kpd");
        if (keyPath == null) {
            keyPath = "";
        }
        String keyEntry = (String) data.get("ket");
        if (keyEntry == null) {
            keyEntry = "";
        }
        long sourceType = StatsUtils.getLongOrDefault(data, "src", 0);
        String sourceDomain = (String) data.get("srd");
        if (sourceDomain == null) {
            sourceDomain = "";
        }
        long intentVisits = StatsUtils.getLongOrDefault(data, "riv", 0);
        long intentAccepts = StatsUtils.getLongOrDefault(data, "ria", 0);
        long intentErrors = StatsUtils.getLongOrDefault(data, "rie", 0);
        String resultType = (String) data.get("ret");
        if (resultType == null) {
            resultType = "";
        }
        String resultScope = (String) data.get("rsc");
        if (resultScope == null) {
            resultScope = "";
        }
        String resultFormat = (String) data.get("rfm");
        if (resultFormat == null) {
            resultFormat = "";
        }
        // resultRetries is parsed inline as the last argument, matching the constructor's final
        // parameter.
        return new SdkSatStats(intentAttempts, resultSize, fileSize, keyInputMethod, keyPath, keyEntry, sourceType, sourceDomain, intentVisits, intentAccepts, intentErrors, resultType, resultScope, resultFormat, StatsUtils.getLongOrDefault(data, "rrs", 0));
    }
}
