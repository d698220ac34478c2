/*
 * Captures a host, URL, referrer and error text, each cut to its own limit of 128, 1024, 4096 and
 * 4096 characters. The type registers with StatsManager when the class initializes. toMap writes
 * all four under "_h", "_u", "_r" and "_e", shown as empty when null, and toString formats that
 * map under "und_s". estimateSize adds the four string lengths to 8, the keys' total length, and
 * caches the sum until reset clears the fields and the cache together.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

public final class UndefinedStats extends StatsRecord {
   public static final StatsType TYPE = new StatsType("und_s");
   public String host;
   public String url;
   public String referrer;
   public String error;

   static {
      StatsManager.register(TYPE);
   }

   public UndefinedStats(String host, String url, String referrer, String error) {
      if (host != null && host.length() > 128) {
         this.host = host.substring(0, 128);
      } else {
         this.host = host;
      }

      // A 5000-character url keeps its first 1024 characters, while a 5000-character referrer or
      // error keeps 4096.
      if (url != null && url.length() > 1024) {
         this.url = url.substring(0, 1024);
      } else {
         this.url = url;
      }

      if (referrer != null && referrer.length() > 4096) {
         this.referrer = referrer.substring(0, 4096);
      } else {
         this.referrer = referrer;
      }

      if (error != null && error.length() > 4096) {
         this.error = error.substring(0, 4096);
      } else {
         this.error = error;
      }

   }

   @Override
   public final StatsRecord copy() {
      return new UndefinedStats(this.host, this.url, this.referrer, this.error);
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
         int size = StatsUtils.stringLength(this.host) + 8;
         size += StatsUtils.stringLength(this.url);
         size += StatsUtils.stringLength(this.referrer);
         this.cachedSize = size + StatsUtils.stringLength(this.error);
      }

      return this.cachedSize;
   }

   @Override
   public final void reset() {
      this.host = null;
      this.url = null;
      this.referrer = null;
      this.error = null;
      this.cachedSize = 0;
   }

   @Override
   public final HashMap toMap() {
      HashMap map = new HashMap();
      String host = this.host;
      if (host == null) {
         host = "";
      }

      map.put("_h", host);
      String url = this.url;
      if (url == null) {
         url = "";
      }

      map.put("_u", url);
      String referrer = this.referrer;
      if (referrer == null) {
         referrer = "";
      }

      map.put("_r", referrer);
      String error = this.error;
      if (error == null) {
         error = "";
      }

      map.put("_e", error);
      return map;
   }

   @Override
   public final int baseSize() {
      return 8;
   }

   @Override
   public final String toString() {
      return StatsRecord.format("und_s", this.toMap());
   }
}
