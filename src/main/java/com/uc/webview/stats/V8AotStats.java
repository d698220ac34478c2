/*
 * Records sixteen counters and a page URL cut to 128 characters, and registers its type with
 * StatsManager when the class initializes. Unlike the other records here, toMap writes only
 * counters that are non-zero and the URL only when it is non-empty, and isMergeable reports false.
 * estimateSize still charges the full key cost plus every field's size, caching the total in
 * cachedSize until reset zeroes all fields and the cache. copy rebuilds the record through the
 * constructor, which takes pageUrl as its seventh parameter.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

public final class V8AotStats extends StatsRecord {
   public static final StatsType TYPE = new StatsType("v8aot");
   public long totalCount;
   public long successCount;
   public long newCount;
   public long oldTotal;
   public long oldSuccess;
   public long oldUpdated;
   public long jsCount;
   public long ctcCount;
   public long hmcCount;
   public long tccCount;
   public long hccCount;
   public long tucCount;
   public long hucCount;
   public long nccCount;
   public long hacCount;
   public long aflCount;
   public String pageUrl;

   static {
      StatsManager.register(TYPE);
   }

   /**
    * pageUrl comes seventh, after the first six counters and before jsCount, which differs from
    * where the field is declared. copy passes arguments in this same order, so the two must change
    * together. Counters are stored without checks.
    */
   public V8AotStats(long totalCount, long successCount, long newCount, long oldTotal, long oldSuccess, long oldUpdated, String pageUrl, long jsCount, long ctcCount, long hmcCount, long tccCount, long hccCount, long tucCount, long hucCount, long nccCount, long hacCount, long aflCount) {
      this.totalCount = totalCount;
      this.successCount = successCount;
      this.newCount = newCount;
      this.oldTotal = oldTotal;
      this.oldSuccess = oldSuccess;
      this.oldUpdated = oldUpdated;
      this.jsCount = jsCount;
      this.ctcCount = ctcCount;
      this.hmcCount = hmcCount;
      this.tccCount = tccCount;
      this.hccCount = hccCount;
      this.tucCount = tucCount;
      this.hucCount = hucCount;
      this.nccCount = nccCount;
      this.hacCount = hacCount;
      this.aflCount = aflCount;
      // A 200-character pageUrl keeps its first 128 characters; null is kept as null and later
      // left out of toMap.
      if (pageUrl != null && pageUrl.length() > 128) {
         this.pageUrl = pageUrl.substring(0, 128);
      } else {
         this.pageUrl = pageUrl;
      }

   }

   @Override
   public final StatsRecord copy() {
      return new V8AotStats(this.totalCount, this.successCount, this.newCount, this.oldTotal, this.oldSuccess, this.oldUpdated, this.pageUrl, this.jsCount, this.ctcCount, this.hmcCount, this.tccCount, this.hccCount, this.tucCount, this.hucCount, this.nccCount, this.hacCount, this.aflCount);
   }

   @Override
   public final StatsType getType() {
      return TYPE;
   }

   /**
    * Returns false for every instance of this type, whatever its field values.
    */
   @Override
   public final boolean isMergeable() {
      return false;
   }

   @Override
   public final int estimateSize() {
      // Zero means unset, so the sum is computed on the first call and reused until reset; fields
      // assigned directly after that are not reflected.
      if (this.cachedSize == 0) {
         // Eleven four-character keys, five five-character keys and "_js" give 44 + 25 + 3 = 72.
         // The full amount is added even when toMap omits zero counters, so a record with only
         // totalCount set is still charged for every key.
         int size = StatsUtils.digitCount(this.totalCount) + 72;
         size += StatsUtils.digitCount(this.successCount);
         size += StatsUtils.digitCount(this.newCount);
         size += StatsUtils.digitCount(this.oldTotal);
         size += StatsUtils.digitCount(this.oldSuccess);
         size += StatsUtils.digitCount(this.oldUpdated);
         size += StatsUtils.stringLength(this.pageUrl);
         size += StatsUtils.digitCount(this.jsCount);
         size += StatsUtils.digitCount(this.ctcCount);
         size += StatsUtils.digitCount(this.hmcCount);
         size += StatsUtils.digitCount(this.tccCount);
         size += StatsUtils.digitCount(this.hccCount);
         size += StatsUtils.digitCount(this.tucCount);
         size += StatsUtils.digitCount(this.hucCount);
         size += StatsUtils.digitCount(this.nccCount);
         size += StatsUtils.digitCount(this.hacCount);
         this.cachedSize = size + StatsUtils.digitCount(this.aflCount);
      }

      return this.cachedSize;
   }

   @Override
   public final void reset() {
      this.totalCount = 0L;
      this.successCount = 0L;
      this.newCount = 0L;
      this.oldTotal = 0L;
      this.oldSuccess = 0L;
      this.oldUpdated = 0L;
      this.pageUrl = null;
      this.jsCount = 0L;
      this.ctcCount = 0L;
      this.hmcCount = 0L;
      this.tccCount = 0L;
      this.hccCount = 0L;
      this.tucCount = 0L;
      this.hucCount = 0L;
      this.nccCount = 0L;
      this.hacCount = 0L;
      this.aflCount = 0L;
      this.cachedSize = 0;
   }

   @Override
   public final HashMap toMap() {
      // Because zero and empty values are skipped, a freshly reset record produces an empty map,
      // and a record with totalCount 5 and everything else zero yields just "_tal" mapped to "5".
      HashMap map = new HashMap();
      // Only non-zero counters and a non-empty page url are reported
      if (0L != this.totalCount) {
         // Long.toString gives the plain decimal form, so a negative counter is written with a
         // leading minus; only zero is filtered out.
         map.put("_tal", Long.toString(this.totalCount));
      }

      if (0L != this.successCount) {
         map.put("_suc", Long.toString(this.successCount));
      }

      if (0L != this.newCount) {
         map.put("_neww", Long.toString(this.newCount));
      }

      if (0L != this.oldTotal) {
         map.put("_otal", Long.toString(this.oldTotal));
      }

      if (0L != this.oldSuccess) {
         map.put("_osuc", Long.toString(this.oldSuccess));
      }

      if (0L != this.oldUpdated) {
         map.put("_oupd", Long.toString(this.oldUpdated));
      }

      // Null and empty URLs are both skipped, so an explicit empty string is treated the same as
      // no URL.
      if (this.pageUrl != null && !this.pageUrl.isEmpty()) {
         map.put("_purl", this.pageUrl);
      }

      if (0L != this.jsCount) {
         map.put("_js", Long.toString(this.jsCount));
      }

      if (0L != this.ctcCount) {
         map.put("_ctc", Long.toString(this.ctcCount));
      }

      if (0L != this.hmcCount) {
         map.put("_hmc", Long.toString(this.hmcCount));
      }

      if (0L != this.tccCount) {
         map.put("_tcc", Long.toString(this.tccCount));
      }

      if (0L != this.hccCount) {
         map.put("_hcc", Long.toString(this.hccCount));
      }

      if (0L != this.tucCount) {
         map.put("_tuc", Long.toString(this.tucCount));
      }

      if (0L != this.hucCount) {
         map.put("_huc", Long.toString(this.hucCount));
      }

      if (0L != this.nccCount) {
         map.put("_ncc", Long.toString(this.nccCount));
      }

      if (0L != this.hacCount) {
         map.put("_hac", Long.toString(this.hacCount));
      }

      if (0L != this.aflCount) {
         map.put("_afl", Long.toString(this.aflCount));
      }

      return map;
   }

   @Override
   public final int baseSize() {
      return 72;
   }

   /**
    * Formats the filtered map, so the text leaves out the same zero counters and empty URL that
    * toMap drops.
    */
   @Override
   public final String toString() {
      return StatsRecord.format("v8aot", this.toMap());
   }
}
