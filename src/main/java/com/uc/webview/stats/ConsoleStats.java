/*
 * Holds one console record made of a URL and a message text, cut to 1024 and 4096 characters when
 * built. The type registers with StatsManager when the class is first initialized. toMap writes
 * both values as strings under "_u" and "_c", using an empty string for null. estimateSize adds
 * their lengths to a fixed key cost and caches the sum until reset clears it.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

public final class ConsoleStats extends StatsRecord {
   public static final StatsType TYPE = new StatsType("con_s");
   public String url;
   public String content;

   static {
      StatsManager.register(TYPE);
   }

   public ConsoleStats(String url, String content) {
      // A 1500-character url keeps its first 1024 characters; one of exactly 1024 characters, or
      // null, is stored unchanged.
      if (url != null && url.length() > 1024) {
         this.url = url.substring(0, 1024);
      } else {
         this.url = url;
      }

      if (content != null && content.length() > 4096) {
         this.content = content.substring(0, 4096);
      } else {
         this.content = content;
      }

   }

   @Override
   public final StatsRecord copy() {
      return new ConsoleStats(this.url, this.content);
   }

   @Override
   public final StatsType getType() {
      return TYPE;
   }

   @Override
   public final int estimateSize() {
      // Zero marks the cache as unset, so the sum is computed on the first call and reused until
      // reset sets it back to zero.
      if (this.cachedSize == 0) {
         int size = StatsUtils.stringLength(this.url) + 4;
         this.cachedSize = size + StatsUtils.stringLength(this.content);
      }

      return this.cachedSize;
   }

   @Override
   public final void reset() {
      this.url = null;
      this.content = null;
      this.cachedSize = 0;
   }

   @Override
   public final HashMap toMap() {
      HashMap map = new HashMap();
      String url = this.url;
      if (url == null) {
         url = "";
      }

      map.put("_u", url);
      String content = this.content;
      if (content == null) {
         content = "";
      }

      map.put("_c", content);
      return map;
   }

   @Override
   public final int baseSize() {
      return 4;
   }

   @Override
   public final String toString() {
      return StatsRecord.format("con_s", this.toMap());
   }
}
