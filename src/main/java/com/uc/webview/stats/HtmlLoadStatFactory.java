/*
 * Reads ten string entries and seven numeric entries from a map and passes them, in a fixed order,
 * to the CoreErrorPageStats constructor. Each absent string becomes an empty one, and each number
 * is read with 0 as its default.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.Stat;
import com.uc.webview.internal.stats.StatFactory;

import java.util.Map;

public final class HtmlLoadStatFactory implements StatFactory {

    @Override
    public final Stat create(Map map) {
        // Each string is read and defaulted on its own, so a missing key gives an empty string
        // rather than null, while a value of another type fails the cast with ClassCastException.
        String hostText = (String)map.get("ht");
        if (null == hostText) {
            hostText = "";
        }
        String adText = (String)map.get("ad");
        if (null == adText) {
            adText = "";
        }

        String nhiUrl = (String)map.get("nhi");
        if (null == nhiUrl) {
            nhiUrl = "";
        }
        String nhtUrl = (String)map.get("nht");
        if (null == nhtUrl) {
            nhtUrl = "";
        }
        String nheUrl = (String)map.get("nhe");
        if (null == nheUrl) {
            nheUrl = "";
        }

        String fmUrl = (String)map.get("fm");
        if (null == fmUrl) {
            fmUrl = "";
        }

        String mcUrl = (String)map.get("mc");
        if (null == mcUrl) {
            mcUrl = "";
        }
        String mrUrl = (String)map.get("mr");
        if (null == mrUrl) {
            mrUrl = "";
        }
        String mfUrl = (String)map.get("mf");
        if (null == mfUrl) {
            mfUrl = "";
        }
        String maUrl = (String)map.get("ma");
        if (null == maUrl) {
            maUrl = "";
        }
        // The arguments are positional: the strings ht and ad come first, then the seven numbers
        // rt, ec, oe, nc, nt, rc and fp, then the eight strings nhi to ma. Reordering them changes
        // which constructor parameter each value fills.
        return new CoreErrorPageStats(hostText, adText, 
                StatsUtils.getLongOrDefault(map, "rt", 0), StatsUtils.getLongOrDefault(map, "ec", 0), StatsUtils.getLongOrDefault(map, "oe", 0), 
                StatsUtils.getLongOrDefault(map, "nc", 0), StatsUtils.getLongOrDefault(map, "nt", 0), StatsUtils.getLongOrDefault(map, "rc", 0), 
                StatsUtils.getLongOrDefault(map, "fp", 0),
                nhiUrl, nhtUrl, nheUrl, fmUrl, mcUrl, mrUrl, mfUrl, maUrl);
    }

}
