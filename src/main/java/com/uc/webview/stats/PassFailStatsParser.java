/*
 * Builds a PassFailStats from the entries "r", "o", "s" and "n", read as longs with 0 as the
 * fallback, and "m" read as a string. A missing or null message becomes empty, and any message is
 * then cut to 64 characters by the constructor.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsParser;
import com.uc.webview.internal.stats.StatsRecord;

import java.util.Map;

public final class PassFailStatsParser implements StatsParser {
   @Override
   public final StatsRecord parse(Map map) {
      long rounds = StatsUtils.getLongOrDefault(map, "r", 0L);
      long okCount = StatsUtils.getLongOrDefault(map, "o", 0L);
      long skipCount = StatsUtils.getLongOrDefault(map, "s", 0L);
      long errCount = StatsUtils.getLongOrDefault(map, "n", 0L);
      String message = (String) map.get("m");
      if (message == null) {
         message = "";
      }

      return new PassFailStats(rounds, okCount, skipCount, errCount, message);
   }
}
