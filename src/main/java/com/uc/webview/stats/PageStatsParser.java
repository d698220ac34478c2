/*
 * Turns a raw key/value map into a PageTimingStats record in a single constructor call. Most
 * entries are read as longs through StatsUtils.getLongOrDefault with 0 as the fallback. Six
 * entries ("ph", "src", "ver", "bid", "fd", "pu") are taken as strings, each replaced by an empty
 * string when missing or null. The parser keeps no fields, so each result depends only on the map
 * passed in.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsParser;
import com.uc.webview.internal.stats.StatsRecord;

import java.util.Map;

public final class PageStatsParser implements StatsParser {
   /**
    * The six text keys are cast with (String), so a value of any other type makes parse throw
    * ClassCastException instead of falling back to an empty string.
    */
   @Override
   public final StatsRecord parse(Map map) {
      // These locals exist only so each conditional expression in the call can read a map entry
      // once, test it for null, and pass either the entry or an empty string; nothing uses them
      // afterwards.
      String ph;
      String src;
      String ver;
      String bid;
      String fd;
      String pu;
      // Arguments are purely positional and must line up with the PageTimingStats constructor one
      // by one; since most are long, a shifted value still compiles but lands in the wrong field.
      // The strings sit at fixed slots: ph and src follow "blob", ver follows "fr", bid follows
      // "ib", fd follows "nafr", and pu comes just before the last long, "jref". For example, a
      // map holding only "t3" and "ph" yields 0 for every other long and empty strings for src,
      // ver, bid, fd and pu.
      return new PageTimingStats(StatsUtils.getLongOrDefault(map, "t3", 0L), StatsUtils.getLongOrDefault(map, "t3n", 0L),
            StatsUtils.getLongOrDefault(map, "blob", 0L),
            (ph = (String) map.get("ph")) == null ? "" : ph, (src = (String) map.get("src")) == null ? "" : src,
            StatsUtils.getLongOrDefault(map, "nt", 0L), StatsUtils.getLongOrDefault(map, "errt", 0L),
            StatsUtils.getLongOrDefault(map, "errc", 0L), StatsUtils.getLongOrDefault(map, "erre", 0L),
            StatsUtils.getLongOrDefault(map, "ket", 0L), StatsUtils.getLongOrDefault(map, "kec", 0L),
            StatsUtils.getLongOrDefault(map, "kee", 0L), StatsUtils.getLongOrDefault(map, "cv", 0L),
            StatsUtils.getLongOrDefault(map, "tm", 0L), StatsUtils.getLongOrDefault(map, "td", 0L),
            StatsUtils.getLongOrDefault(map, "tdn", 0L), StatsUtils.getLongOrDefault(map, "pr", 0L),
            StatsUtils.getLongOrDefault(map, "dur", 0L), StatsUtils.getLongOrDefault(map, "pd", 0L),
            StatsUtils.getLongOrDefault(map, "sc", 0L), StatsUtils.getLongOrDefault(map, "st", 0L),
            StatsUtils.getLongOrDefault(map, "bc", 0L), StatsUtils.getLongOrDefault(map, "bt", 0L),
            StatsUtils.getLongOrDefault(map, "pt", 0L), StatsUtils.getLongOrDefault(map, "t0", 0L),
            StatsUtils.getLongOrDefault(map, "gcf", 0L), StatsUtils.getLongOrDefault(map, "bk", 0L),
            StatsUtils.getLongOrDefault(map, "ap", 0L), StatsUtils.getLongOrDefault(map, "mss", 0L),
            StatsUtils.getLongOrDefault(map, "ctr", 0L), StatsUtils.getLongOrDefault(map, "at", 0L),
            StatsUtils.getLongOrDefault(map, "mt", 0L), StatsUtils.getLongOrDefault(map, "aty", 0L),
            StatsUtils.getLongOrDefault(map, "lp", 0L), StatsUtils.getLongOrDefault(map, "fr", 0L),
            (ver = (String) map.get("ver")) == null ? "" : ver,
            StatsUtils.getLongOrDefault(map, "rhp", 0L), StatsUtils.getLongOrDefault(map, "ucf", 0L),
            StatsUtils.getLongOrDefault(map, "tp", 0L), StatsUtils.getLongOrDefault(map, "ts", 0L),
            StatsUtils.getLongOrDefault(map, "tpp", 0L), StatsUtils.getLongOrDefault(map, "tpp2", 0L),
            StatsUtils.getLongOrDefault(map, "dl", 0L), StatsUtils.getLongOrDefault(map, "vm", 0L),
            StatsUtils.getLongOrDefault(map, "sf", 0L), StatsUtils.getLongOrDefault(map, "se", 0L),
            StatsUtils.getLongOrDefault(map, "af", 0L), StatsUtils.getLongOrDefault(map, "ef", 0L),
            StatsUtils.getLongOrDefault(map, "cf", 0L), StatsUtils.getLongOrDefault(map, "ef1", 0L),
            StatsUtils.getLongOrDefault(map, "cf1", 0L), StatsUtils.getLongOrDefault(map, "lw", 0L),
            StatsUtils.getLongOrDefault(map, "lh", 0L), StatsUtils.getLongOrDefault(map, "adt", 0L),
            StatsUtils.getLongOrDefault(map, "adtd", 0L), StatsUtils.getLongOrDefault(map, "rt", 0L),
            StatsUtils.getLongOrDefault(map, "bc2", 0L), StatsUtils.getLongOrDefault(map, "bt2", 0L),
            StatsUtils.getLongOrDefault(map, "upr", 0L), StatsUtils.getLongOrDefault(map, "upt", 0L),
            StatsUtils.getLongOrDefault(map, "csv", 0L), StatsUtils.getLongOrDefault(map, "csv1", 0L),
            StatsUtils.getLongOrDefault(map, "usm", 0L), StatsUtils.getLongOrDefault(map, "udmc", 0L),
            StatsUtils.getLongOrDefault(map, "pl", 0L), StatsUtils.getLongOrDefault(map, "wt", 0L),
            StatsUtils.getLongOrDefault(map, "efc", 0L), StatsUtils.getLongOrDefault(map, "efct", 0L),
            StatsUtils.getLongOrDefault(map, "jsc", 0L), StatsUtils.getLongOrDefault(map, "th", 0L),
            StatsUtils.getLongOrDefault(map, "ce", 0L), StatsUtils.getLongOrDefault(map, "hb", 0L),
            StatsUtils.getLongOrDefault(map, "hbr", 0L), StatsUtils.getLongOrDefault(map, "el", 0L),
            StatsUtils.getLongOrDefault(map, "cl", 0L), StatsUtils.getLongOrDefault(map, "ef3", 0L),
            StatsUtils.getLongOrDefault(map, "cf3", 0L), StatsUtils.getLongOrDefault(map, "sd", 0L),
            StatsUtils.getLongOrDefault(map, "sd2", 0L), StatsUtils.getLongOrDefault(map, "ib", 0L),
            (bid = (String) map.get("bid")) == null ? "" : bid,
            StatsUtils.getLongOrDefault(map, "unca", 0L), StatsUtils.getLongOrDefault(map, "jsf", 0L),
            StatsUtils.getLongOrDefault(map, "cvc", 0L), StatsUtils.getLongOrDefault(map, "nafr", 0L),
            (fd = (String) map.get("fd")) == null ? "" : fd,
            StatsUtils.getLongOrDefault(map, "mini", 0L), StatsUtils.getLongOrDefault(map, "fbm", 0L),
            StatsUtils.getLongOrDefault(map, "kp", 0L), StatsUtils.getLongOrDefault(map, "ef2", 0L),
            StatsUtils.getLongOrDefault(map, "sc2", 0L), StatsUtils.getLongOrDefault(map, "psmt", 0L),
            StatsUtils.getLongOrDefault(map, "prd", 0L),
            (pu = (String) map.get("pu")) == null ? "" : pu, StatsUtils.getLongOrDefault(map, "jref", 0L));
   }
}
