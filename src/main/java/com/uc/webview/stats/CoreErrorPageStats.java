/*
 * Records one error-page event as seven counters and ten text fields, each text cut to a fixed
 * length in the constructor, which copy also goes through. toMap writes all seventeen fields as
 * strings under short keys, shows null text as empty, and always writes counters, zero included.
 * estimateSize sums the key cost with each field's digit count or string length and caches the
 * total in cachedSize. reset zeroes that cache along with every field. The type registers with
 * StatsManager when the class initializes.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

public final class CoreErrorPageStats extends StatsRecord {
   public static final StatsType TYPE = new StatsType("core_errpage");
   public long reloadCount;
   public long errorCount;
   public long otherErrorCount;
   public long netCount;
   public long netTimeCount;
   public long resultCount;
   public long fpCount;
   public String hostText;
   public String adText;
   public String nhiUrl;
   public String nhtUrl;
   public String nheUrl;
   public String frameUrl;
   public String mcUrl;
   public String mrUrl;
   public String mfUrl;
   public String maUrl;

   static {
      StatsManager.register(TYPE);
   }

   /**
    * Arguments run hostText, adText, the seven counters, then the eight URL strings, which is not
    * the field declaration order. copy passes them in this same order, so any change to the
    * parameter list must be mirrored there. Counters are stored as given, with no range check.
    */
   public CoreErrorPageStats(String hostText, String adText, long reloadCount, long errorCount, long otherErrorCount, long netCount, long netTimeCount, long resultCount, long fpCount, String nhiUrl, String nhtUrl, String nheUrl, String frameUrl, String mcUrl, String mrUrl, String mfUrl, String maUrl) {
      this.reloadCount = reloadCount;
      this.errorCount = errorCount;
      this.otherErrorCount = otherErrorCount;
      this.netCount = netCount;
      this.netTimeCount = netTimeCount;
      this.resultCount = resultCount;
      this.fpCount = fpCount;
      // hostText keeps at most 128 characters and adText at most 64; a 200-character host becomes
      // its first 128, while null passes through unchanged.
      if (hostText != null && hostText.length() > 128) {
         this.hostText = hostText.substring(0, 128);
      } else {
         this.hostText = hostText;
      }

      if (adText != null && adText.length() > 64) {
         this.adText = adText.substring(0, 64);
      } else {
         this.adText = adText;
      }

      // Each of the eight URL fields below is cut the same way to its first 64 characters; a value
      // of exactly 64 characters is kept whole.
      if (nhiUrl != null && nhiUrl.length() > 64) {
         this.nhiUrl = nhiUrl.substring(0, 64);
      } else {
         this.nhiUrl = nhiUrl;
      }

      if (nhtUrl != null && nhtUrl.length() > 64) {
         this.nhtUrl = nhtUrl.substring(0, 64);
      } else {
         this.nhtUrl = nhtUrl;
      }

      if (nheUrl != null && nheUrl.length() > 64) {
         this.nheUrl = nheUrl.substring(0, 64);
      } else {
         this.nheUrl = nheUrl;
      }

      if (frameUrl != null && frameUrl.length() > 64) {
         this.frameUrl = frameUrl.substring(0, 64);
      } else {
         this.frameUrl = frameUrl;
      }

      if (mcUrl != null && mcUrl.length() > 64) {
         this.mcUrl = mcUrl.substring(0, 64);
      } else {
         this.mcUrl = mcUrl;
      }

      if (mrUrl != null && mrUrl.length() > 64) {
         this.mrUrl = mrUrl.substring(0, 64);
      } else {
         this.mrUrl = mrUrl;
      }

      if (mfUrl != null && mfUrl.length() > 64) {
         this.mfUrl = mfUrl.substring(0, 64);
      } else {
         this.mfUrl = mfUrl;
      }

      if (maUrl != null && maUrl.length() > 64) {
         this.maUrl = maUrl.substring(0, 64);
      } else {
         this.maUrl = maUrl;
      }

   }

   /**
    * Builds a new record through the constructor, so the truncation limits apply again to the
    * copied text; the String references themselves are shared.
    */
   @Override
   public final StatsRecord copy() {
      return new CoreErrorPageStats(this.hostText, this.adText, this.reloadCount, this.errorCount, this.otherErrorCount, this.netCount, this.netTimeCount, this.resultCount, this.fpCount, this.nhiUrl, this.nhtUrl, this.nheUrl, this.frameUrl, this.mcUrl, this.mrUrl, this.mfUrl, this.maUrl);
   }

   @Override
   public final StatsType getType() {
      return TYPE;
   }

   @Override
   public final int estimateSize() {
      // Zero marks the cache as unset, and the sum is reused until reset zeroes it. Fields
      // assigned directly after the first call are not reflected in the returned size.
      if (this.cachedSize == 0) {
         // Starts from 54, the value baseSize returns and the combined length of the seventeen
         // keys toMap writes. It then adds the length of each text field and the digit count of
         // each counter.
         int size = StatsUtils.stringLength(this.hostText) + 54;
         size += StatsUtils.stringLength(this.adText);
         size += StatsUtils.digitCount(this.reloadCount);
         size += StatsUtils.digitCount(this.errorCount);
         size += StatsUtils.digitCount(this.otherErrorCount);
         size += StatsUtils.digitCount(this.netCount);
         size += StatsUtils.digitCount(this.netTimeCount);
         size += StatsUtils.digitCount(this.resultCount);
         size += StatsUtils.digitCount(this.fpCount);
         size += StatsUtils.stringLength(this.nhiUrl);
         size += StatsUtils.stringLength(this.nhtUrl);
         size += StatsUtils.stringLength(this.nheUrl);
         size += StatsUtils.stringLength(this.frameUrl);
         size += StatsUtils.stringLength(this.mcUrl);
         size += StatsUtils.stringLength(this.mrUrl);
         size += StatsUtils.stringLength(this.mfUrl);
         this.cachedSize = size + StatsUtils.stringLength(this.maUrl);
      }

      return this.cachedSize;
   }

   @Override
   public final void reset() {
      // Returns the record to its empty state and zeroes the cached size, so estimateSize
      // recomputes on its next call.
      this.hostText = null;
      this.adText = null;
      this.reloadCount = 0L;
      this.errorCount = 0L;
      this.otherErrorCount = 0L;
      this.netCount = 0L;
      this.netTimeCount = 0L;
      this.resultCount = 0L;
      this.fpCount = 0L;
      this.nhiUrl = null;
      this.nhtUrl = null;
      this.nheUrl = null;
      this.frameUrl = null;
      this.mcUrl = null;
      this.mrUrl = null;
      this.mfUrl = null;
      this.maUrl = null;
      this.cachedSize = 0;
   }

   @Override
   public final HashMap toMap() {
      // Builds a fresh map on each call; text fields are copied to locals so null can become an
      // empty string without altering the stored field.
      HashMap map = new HashMap();
      String hostText = this.hostText;
      if (hostText == null) {
         hostText = "";
      }

      map.put("_ht", hostText);
      String adText = this.adText;
      if (adText == null) {
         adText = "";
      }

      map.put("_ad", adText);
      // Counters are written as decimal strings even when zero, so every key is always present.
      map.put("_rt", String.valueOf(this.reloadCount));
      map.put("_ec", String.valueOf(this.errorCount));
      map.put("_oe", String.valueOf(this.otherErrorCount));
      map.put("_nc", String.valueOf(this.netCount));
      map.put("_nt", String.valueOf(this.netTimeCount));
      map.put("_rc", String.valueOf(this.resultCount));
      map.put("_fp", String.valueOf(this.fpCount));
      String nhiUrl = this.nhiUrl;
      if (nhiUrl == null) {
         nhiUrl = "";
      }

      map.put("_nhi", nhiUrl);
      String nhtUrl = this.nhtUrl;
      if (nhtUrl == null) {
         nhtUrl = "";
      }

      map.put("_nht", nhtUrl);
      String nheUrl = this.nheUrl;
      if (nheUrl == null) {
         nheUrl = "";
      }

      map.put("_nhe", nheUrl);
      String frameUrl = this.frameUrl;
      if (frameUrl == null) {
         frameUrl = "";
      }

      map.put("_fm", frameUrl);
      String mcUrl = this.mcUrl;
      if (mcUrl == null) {
         mcUrl = "";
      }

      map.put("_mc", mcUrl);
      String mrUrl = this.mrUrl;
      if (mrUrl == null) {
         mrUrl = "";
      }

      map.put("_mr", mrUrl);
      String mfUrl = this.mfUrl;
      if (mfUrl == null) {
         mfUrl = "";
      }

      map.put("_mf", mfUrl);
      String maUrl = this.maUrl;
      if (maUrl == null) {
         maUrl = "";
      }

      map.put("_ma", maUrl);
      return map;
   }

   @Override
   public final int baseSize() {
      return 54;
   }

   @Override
   public final String toString() {
      return StatsRecord.format("core_errpage", this.toMap());
   }
}
