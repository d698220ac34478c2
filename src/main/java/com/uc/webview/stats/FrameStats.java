package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

/**
 * Page-capture counts per kind and the phase they were taken in (the record the engine commits as capture_stat).
 */
public final class FrameStats extends StatsRecord {
   public static final StatsType TYPE = new StatsType("capture_stat");
   public long fs;
   public long pdf;
   public long dom;
   public long bf;
   public long st;
   public long ct;
   public long dl;
   public String ph;

   static {
      StatsManager.register(TYPE);
   }

   public FrameStats(long fs, long pdf, long dom, long bf, long st, long ct, long dl, String ph) {
      this.fs = fs;
      this.pdf = pdf;
      this.dom = dom;
      this.bf = bf;
      this.st = st;
      this.ct = ct;
      this.dl = dl;
      this.ph = ph;
   }

   @Override
   public final StatsRecord copy() {
      return new FrameStats(this.fs, this.pdf, this.dom, this.bf, this.st, this.ct, this.dl, this.ph);
   }

   @Override
   public final StatsType getType() {
      return TYPE;
   }

   @Override
   public final int estimateSize() {
      // Zero means "not computed yet"; the size is cached until reset.
      if (this.cachedSize == 0) {
         int size = 26;
         size += StatsUtils.digitCount(this.fs);
         size += StatsUtils.digitCount(this.pdf);
         size += StatsUtils.digitCount(this.dom);
         size += StatsUtils.digitCount(this.bf);
         size += StatsUtils.digitCount(this.st);
         size += StatsUtils.digitCount(this.ct);
         size += StatsUtils.digitCount(this.dl);
         size += StatsUtils.stringLength(this.ph);
         this.cachedSize = size;
      }

      return this.cachedSize;
   }

   @Override
   public final void reset() {
      this.fs = 0L;
      this.pdf = 0L;
      this.dom = 0L;
      this.bf = 0L;
      this.st = 0L;
      this.ct = 0L;
      this.dl = 0L;
      this.ph = null;
      this.cachedSize = 0;
   }

   @Override
   public final HashMap toMap() {
      HashMap map = new HashMap();
      map.put("_fs", String.valueOf(this.fs));
      map.put("_pdf", String.valueOf(this.pdf));
      map.put("_dom", String.valueOf(this.dom));
      map.put("_bf", String.valueOf(this.bf));
      map.put("_st", String.valueOf(this.st));
      map.put("_ct", String.valueOf(this.ct));
      map.put("_dl", String.valueOf(this.dl));
      map.put("_ph", this.ph == null ? "" : this.ph);
      return map;
   }

   @Override
   public final int baseSize() {
      return 26;
   }

   @Override
   public final String toString() {
      return StatsRecord.format("capture_stat", this.toMap());
   }
}
