/*
 * Builds a FrameStats from seven numeric entries and one string entry of a map. Each number is
 * read with StatsUtils.getLongOrDefault using 0 as the fallback, and a missing or null "ph"
 * becomes an empty string.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsParser;
import com.uc.webview.internal.stats.StatsRecord;

import java.util.Map;

public final class FrameStatsParser implements StatsParser {
   @Override
   public final StatsRecord parse(Map map) {
      long fs = StatsUtils.getLongOrDefault(map, "fs", 0L);
      long pdf = StatsUtils.getLongOrDefault(map, "pdf", 0L);
      long dom = StatsUtils.getLongOrDefault(map, "dom", 0L);
      long bf = StatsUtils.getLongOrDefault(map, "bf", 0L);
      long st = StatsUtils.getLongOrDefault(map, "st", 0L);
      long ct = StatsUtils.getLongOrDefault(map, "ct", 0L);
      long dl = StatsUtils.getLongOrDefault(map, "dl", 0L);
      String ph = (String) map.get("ph");
      if (ph == null) {
         ph = "";
      }

      return new FrameStats(fs, pdf, dom, bf, st, ct, dl, ph);
   }
}
