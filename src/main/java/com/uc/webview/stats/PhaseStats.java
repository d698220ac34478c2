package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

/**
 * Counts of one phase (the record the engine commits as ac_stats).
 */
public final class PhaseStats extends StatsRecord {
   public static final StatsType TYPE = new StatsType("ac_stats");
   public String ph;
   public long ac;
   public long dc;

   static {
      StatsManager.register(TYPE);
   }

   public PhaseStats(String ph, long ac, long dc) {
      this.ph = ph;
      this.ac = ac;
      this.dc = dc;
   }

   @Override
   public final StatsRecord copy() {
      return new PhaseStats(this.ph, this.ac, this.dc);
   }

   @Override
   public final StatsType getType() {
      return TYPE;
   }

   @Override
   public final int estimateSize() {
      // Zero means "not computed yet"; the size is cached until reset.
      if (this.cachedSize == 0) {
         int size = 9;
         size += StatsUtils.stringLength(this.ph);
         size += StatsUtils.digitCount(this.ac);
         size += StatsUtils.digitCount(this.dc);
         this.cachedSize = size;
      }

      return this.cachedSize;
   }

   @Override
   public final void reset() {
      this.ph = null;
      this.ac = 0L;
      this.dc = 0L;
      this.cachedSize = 0;
   }

   @Override
   public final HashMap toMap() {
      HashMap map = new HashMap();
      map.put("_ph", this.ph == null ? "" : this.ph);
      map.put("_ac", String.valueOf(this.ac));
      map.put("_dc", String.valueOf(this.dc));
      return map;
   }

   @Override
   public final int baseSize() {
      return 9;
   }

   @Override
   public final String toString() {
      return StatsRecord.format("ac_stats", this.toMap());
   }
}
