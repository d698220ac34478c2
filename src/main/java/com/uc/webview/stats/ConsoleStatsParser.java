/*
 * Builds a ConsoleStats from a map's "u" and "c" entries, using empty strings when either is
 * missing or null, so the record never holds null.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsParser;
import com.uc.webview.internal.stats.StatsRecord;

import java.util.Map;

public final class ConsoleStatsParser implements StatsParser {
   @Override
   public final StatsRecord parse(Map map) {
      String url = (String) map.get("u");
      if (url == null) {
         url = "";
      }

      String content = (String) map.get("c");
      if (content == null) {
         content = "";
      }

      return new ConsoleStats(url, content);
   }
}
