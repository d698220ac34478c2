/*
 * Builds an UndefinedStats from the map entries "h", "u", "r" and "e", replacing each missing or
 * null one with an empty string. These keys carry no underscore, unlike the ones
 * UndefinedStats.toMap writes.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsParser;
import com.uc.webview.internal.stats.StatsRecord;

import java.util.Map;

public final class UndefinedStatsParser implements StatsParser {
   @Override
   public final StatsRecord parse(Map map) {
      String host = (String) map.get("h");
      if (host == null) {
         host = "";
      }

      String url = (String) map.get("u");
      if (url == null) {
         url = "";
      }

      String referrer = (String) map.get("r");
      if (referrer == null) {
         referrer = "";
      }

      String error = (String) map.get("e");
      if (error == null) {
         error = "";
      }

      return new UndefinedStats(host, url, referrer, error);
   }
}
