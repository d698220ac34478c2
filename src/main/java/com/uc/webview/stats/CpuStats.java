package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

/**
 * The CPU description string the engine reports.
 */
public final class CpuStats extends StatsRecord {
   public static final StatsType TYPE = new StatsType("cpu_stats");
   public String cpns;

   static {
      StatsManager.register(TYPE);
   }

   public CpuStats(String cpns) {
      this.cpns = cpns;
   }

   @Override
   public final StatsRecord copy() {
      return new CpuStats(this.cpns);
   }

   @Override
   public final StatsType getType() {
      return TYPE;
   }

   @Override
   public final int estimateSize() {
      // Zero means "not computed yet"; the size is cached until reset.
      if (this.cachedSize == 0) {
         int size = 5;
         size += StatsUtils.stringLength(this.cpns);
         this.cachedSize = size;
      }

      return this.cachedSize;
   }

   @Override
   public final void reset() {
      this.cpns = null;
      this.cachedSize = 0;
   }

   @Override
   public final HashMap toMap() {
      HashMap map = new HashMap();
      map.put("_cpns", this.cpns == null ? "" : this.cpns);
      return map;
   }

   @Override
   public final int baseSize() {
      return 5;
   }

   @Override
   public final String toString() {
      return StatsRecord.format("cpu_stats", this.toMap());
   }
}
