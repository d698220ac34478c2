/*
 * Holds the stats endpoint as static state. useOverseasUrl picks the overseas or the default
 * address, and useAlternateUrl switches to a third. Each one resets urlArgs, and the last call
 * wins.
 */
package com.efs.sdk.base.core.stat;

public final class StatUrls {
    static String url = "https://perf.stats.example/collect";
    static String urlArgs = "";
    static String urlArgsAlt = "";

    static void useOverseasUrl(boolean overseas) {
        if (overseas) {
            url = "https://intl.stats.example/collect";
            urlArgs = "";
            return;
        }
        url = "https://perf.stats.example/collect";
        urlArgs = "";
    }

    static void useAlternateUrl() {
        url = "https://alt.stats.example/collect";
        urlArgs = "";
    }
}
