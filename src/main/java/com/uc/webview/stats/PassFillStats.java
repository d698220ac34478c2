/*
 * Holds a title cut to 64 characters and a hint cut to 128, and registers its type with
 * StatsManager on class initialization. toMap writes them under "_t" and "_h", shown as empty when
 * null. estimateSize adds their lengths to 4, the length of those two keys, and caches the sum in
 * cachedSize until reset zeroes it.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

public final class PassFillStats extends StatsRecord {
   public static final StatsType TYPE = new StatsType("pass_fill");
   public String title;
   public String hint;

   static {
      StatsManager.register(TYPE);
   }

   public PassFillStats(String title, String hint) {
      // The limits differ per field: a 100-character title keeps 64 characters, while a
      // 100-character hint is kept whole because its limit is 128.
      if (title != null && title.length() > 64) {
         this.title = title.substring(0, 64);
      } else {
         this.title = title;
      }

      if (hint != null && hint.length() > 128) {
         this.hint = hint.substring(0, 128);
      } else {
         this.hint = hint;
      }

   }

   @Override
   public final StatsRecord copy() {
      return new PassFillStats(this.title, this.hint);
   }

   @Override
   public final StatsType getType() {
      return TYPE;
   }

   @Override
   public final int estimateSize() {
      if (this.cachedSize == 0) {
         int size = StatsUtils.stringLength(this.title) + 4;
         this.cachedSize = size + StatsUtils.stringLength(this.hint);
      }

      return this.cachedSize;
   }

   @Override
   public final void reset() {
      this.title = null;
      this.hint = null;
      this.cachedSize = 0;
   }

   @Override
   public final HashMap toMap() {
      HashMap map = new HashMap();
      String title = this.title;
      if (title == null) {
         title = "";
      }

      map.put("_t", title);
      String hint = this.hint;
      if (hint == null) {
         hint = "";
      }

      map.put("_h", hint);
      return map;
   }

   @Override
   public final int baseSize() {
      return 4;
   }

   @Override
   public final String toString() {
      return StatsRecord.format("pass_fill", this.toMap());
   }
}
