/*
 * Builds a CpuStats from the map's "cpns" string, passing an empty string when the entry is
 * missing or null.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsParser;
import com.uc.webview.internal.stats.StatsRecord;

import java.util.Map;

public final class CpuStatsParser implements StatsParser {
   @Override
   public final StatsRecord parse(Map map) {
      String cpns = (String) map.get("cpns");
      if (cpns == null) {
         cpns = "";
      }

      return new CpuStats(cpns);
   }
}
