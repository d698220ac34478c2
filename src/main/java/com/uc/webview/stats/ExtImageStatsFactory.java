/*
 * Builds an ExtImageStats from a string map by parsing "ret" as a long and reading the four string
 * keys. An absent string becomes "", and an absent or unparseable "ret" becomes 0, so a record
 * created here holds no nulls.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsRecordFactory;

import java.util.Map;

public final class ExtImageStatsFactory implements StatsRecordFactory {
    @Override
    public final StatsRecord create(Map data) {
        // Reading TYPE forces the static initializer of ExtImageStats to run, and with it the
        // StatsManager registration, before the map is read.
        Object obj = ExtImageStats.TYPE;
        long longOrDefault = StatsUtils.getLongOrDefault(data, "ret", 0);
        String version = (String) data.get("ver");
        if (version == null) {
            version = "";
        }
        String imageFormat = (String) data.get("fmt");
        if (imageFormat == null) {
            imageFormat = "";
        }
        String extension = (String) data.get("ext");
        if (extension == null) {
            extension = "";
        }
        String mimeType = (String) data.get("mime");
        if (mimeType == null) {
            mimeType = "";
        }
        return new ExtImageStats(version, imageFormat, extension, mimeType, longOrDefault);
    }
}
