/*
 * Records four counters plus a message cut to 64 characters, and registers its type with
 * StatsManager on class initialization. toMap writes the counters as decimal strings and the
 * message, shown as empty when null, under keys made of an underscore and one letter. estimateSize
 * adds those keys' fixed cost to the counters' digit counts and the message length, caching the
 * result until reset zeroes it.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

public final class PassFailStats extends StatsRecord {
   public static final StatsType TYPE = new StatsType("pass_fail");
   public long rounds;
   public long okCount;
   public long skipCount;
   public long errCount;
   public String message;

   static {
      StatsManager.register(TYPE);
   }

   public PassFailStats(long rounds, long okCount, long skipCount, long errCount, String message) {
      this.rounds = rounds;
      this.okCount = okCount;
      this.skipCount = skipCount;
      this.errCount = errCount;
      // A 100-character message keeps its first 64 characters; null is stored as null and later
      // shown as an empty string by toMap.
      if (message != null && message.length() > 64) {
         this.message = message.substring(0, 64);
      } else {
         this.message = message;
      }

   }

   @Override
   public final StatsRecord copy() {
      return new PassFailStats(this.rounds, this.okCount, this.skipCount, this.errCount, this.message);
   }

   @Override
   public final StatsType getType() {
      return TYPE;
   }

   @Override
   public final int estimateSize() {
      if (this.cachedSize == 0) {
         // 10 is the summed length of the five keys "_r", "_o", "_s", "_n" and "_m", the same
         // value baseSize returns.
         int size = StatsUtils.digitCount(this.rounds) + 10;
         size += StatsUtils.digitCount(this.okCount);
         size += StatsUtils.digitCount(this.skipCount);
         size += StatsUtils.digitCount(this.errCount);
         this.cachedSize = size + StatsUtils.stringLength(this.message);
      }

      return this.cachedSize;
   }

   @Override
   public final void reset() {
      this.rounds = 0L;
      this.okCount = 0L;
      this.skipCount = 0L;
      this.errCount = 0L;
      this.message = null;
      this.cachedSize = 0;
   }

   @Override
   public final HashMap toMap() {
      HashMap map = new HashMap();
      map.put("_r", String.valueOf(this.rounds));
      map.put("_o", String.valueOf(this.okCount));
      map.put("_s", String.valueOf(this.skipCount));
      map.put("_n", String.valueOf(this.errCount));
      String message = this.message;
      if (message == null) {
         message = "";
      }

      map.put("_m", message);
      return map;
   }

   @Override
   public final int baseSize() {
      return 10;
   }

   @Override
   public final String toString() {
      return StatsRecord.format("pass_fail", this.toMap());
   }
}
