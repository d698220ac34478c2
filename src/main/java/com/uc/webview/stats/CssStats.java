/*
 * Holds one CSS statistics record made of a host, URL and referrer, each cut to a maximum length
 * when constructed. When the class loads, it registers its StatsType with StatsManager.
 * getEncodedSize adds per-field lengths from StatsUtils to a fixed header and caches the sum until
 * reset. toMap turns the fields into short-keyed strings, which toString formats under the css_s
 * tag.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

/**
 * cssStats
 */
public final class CssStats extends StatsRecord {
    public static final StatsType CSS_TYPE = new StatsType("css_s");

    public String host, url, referrer;

    public CssStats(String host, String url, String referrer) {
        // The limits are 128, 1024 and 4096 characters for host, URL and referrer; a 200-character
        // host keeps its first 128, and null stays null.
        if (null != host && host.length() > 128) {
            this.host = host.substring(0, 128);
        } else {
            this.host = host;
        }
        if (null != url && url.length() > 1024) {
            this.url = url.substring(0, 1024);
        } else {
            this.url = url;
        }
        if (null != referrer && referrer.length() > 4096) {
            this.referrer = referrer.substring(0, 4096);
        } else {
            this.referrer = referrer;
        }
    }

    @Override
    public final StatsRecord copy() {
        return new CssStats(host, url, referrer);
    }

    @Override
    public final StatsType getType() {
        return CSS_TYPE;
    }

    @Override
    public final int headerSize() {
        return 6;
    }

    @Override
    public final int getEncodedSize() {
        // Zero means the size is not yet computed, so the sum is worked out once; fields changed
        // afterwards are not reflected until reset clears the cache.
        if (encodedSize == 0) {
            int size = headerSize();
            size += StatsUtils.stringLength(host);
            size += StatsUtils.stringLength(url);
            size += StatsUtils.stringLength(referrer);
            encodedSize = size;
        }
        return encodedSize;
    }

    @Override
    public final void reset() {
        host = null;
        url = null;
        referrer = null;
        encodedSize = 0;
    }

    @Override
    public final HashMap toMap() {
        HashMap m = new HashMap();
        // Null fields become empty strings, so the map never holds null values.
        m.put("_h", (host == null ? "" : host));
        m.put("_u", (url == null ? "" : url));
        m.put("_r", (referrer == null ? "" : referrer));
        return m;
    }

    @Override
    public final String toString() {
        return StatsRecord.format("css_s", toMap());
    }

    static {
        StatsManager.register(CSS_TYPE);
    }
}
