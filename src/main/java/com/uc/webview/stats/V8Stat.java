/*
 * Holds one v8stat record, made of a page URL, a script URL and 29 numeric counters, and registers
 * its StatType with StatsManager when the class initialises. The 31-argument constructor fills
 * every field, and both copy and V8StatFactory call it positionally. Each record reports itself as
 * not mergeable. toMap always writes the two URLs but only the non-zero counters, while getSize
 * caches an estimate over every field until reset clears it.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.Stat;
import com.uc.webview.internal.stats.StatType;
import com.uc.webview.internal.stats.StatsManager;

import java.util.HashMap;

public final class V8Stat extends Stat {

    
    public static final StatType v8StatType = new StatType("v8stat");
    static {
        StatsManager.registerType(v8StatType);
    }

    /**
     * Every parameter after the two strings is a long, so swapping two of them in a call still
     * compiles and quietly moves a value into the wrong counter. The order here must match copy
     * and V8StatFactory.
     */
    public V8Stat(String pageUrl, String jsUrl, long jsCount, long ctcCount, long hmcCount, long tccCount, long hccCount, long tucCount, long hucCount, long nccCount, long hacCount, long aflCount, long ccsCount, long ucsCount, long ppCount, long ccCount, long cccCount, long ccuCount, long ccpCount, long ctCount, long coCount, long conCount, long rsCount, long rcCount, long rcOCount, long mtCount, long mtOCount, long mgCount, long mgnCount, long cwtCount, long cinCount) {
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
        this.ccsCount = ccsCount;
        this.ucsCount = ucsCount;
        this.ppCount = ppCount;
        this.ccCount = ccCount;
        this.cccCount = cccCount;
        this.ccuCount = ccuCount;
        this.ccpCount = ccpCount;
        this.ctCount = ctCount;
        this.coCount = coCount;
        this.conCount = conCount;
        this.rsCount = rsCount;
        this.rcCount = rcCount;
        this.rcOCount = rcOCount;
        this.mtCount = mtCount;
        this.mtOCount = mtOCount;
        this.mgCount = mgCount;
        this.mgnCount = mgnCount;
        this.cwtCount = cwtCount;
        this.cinCount = cinCount;
        // Two caps apply: the page URL keeps at most 128 characters and the script URL at most 96.
        // A 100-character script URL is cut to 96, while a 100-character page URL is kept whole;
        // null stays null.
        this.pageUrl = null != pageUrl && pageUrl.length() > 128 ? pageUrl.substring(0, 128) : pageUrl;
        this.jsUrl = null != jsUrl && jsUrl.length() > 96 ? jsUrl.substring(0, 96) : jsUrl;
    }
    
    /**
     * Stored already truncated. toMap writes it under _purl, or writes an empty string when it is
     * null.
     */
    public String pageUrl;
    
    /**
     * Written under _jurl, following the same null-to-empty rule as the page URL.
     */
    public String jsUrl;
    
    /**
     * Each counter from here to cinCount maps to a key made of its name without Count and with a
     * leading underscore, so jsCount becomes _js. The O suffix becomes _o.
     */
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
    
    public long ccsCount;
    
    public long ucsCount;
    
    public long ppCount;
    
    public long ccCount;
    
    public long cccCount;
    
    public long ccuCount;
    
    public long ccpCount;
    
    public long ctCount;
    
    public long coCount;
    
    public long conCount;
    
    public long rsCount;
    
    public long rcCount;
    
    /**
     * Keyed _rc_o in toMap and rc_o in V8StatFactory.
     */
    public long rcOCount;
    
    public long mtCount;
    
    /**
     * Keyed _mt_o in toMap and mt_o in V8StatFactory.
     */
    public long mtOCount;
    
    public long mgCount;
    
    public long mgnCount;
    
    public long cwtCount;
    
    public long cinCount;
    
    @Override
    public final Stat copy() {
        // The argument order mirrors the constructor exactly. The copy gets its own counter
        // values, while the two immutable strings are shared.
        return new V8Stat(pageUrl, jsUrl, jsCount, ctcCount, hmcCount, tccCount, hccCount, tucCount, hucCount, nccCount, hacCount, aflCount, ccsCount, ucsCount, ppCount, ccCount, cccCount, ccuCount, ccpCount, ctCount, coCount, conCount, rsCount, rcCount, rcOCount, mtCount, mtOCount, mgCount, mgnCount, cwtCount, cinCount);
    }

    @Override
    public final StatType getType() {
        return v8StatType;
    }

    @Override
    public final boolean isMergeable() {
        // Each record reports itself as not mergeable, and the class overrides neither hasSameKey
        // nor mergeFrom.
        return false;
    }

    @Override
    public final int getSize() {
        // The sum covers all 29 counters and both URLs even though toMap drops zero counters. A
        // record whose counters are mostly zero still counts the full key budget of 119 plus every
        // counter's digit count. The result is cached until reset.
        if (0 == cachedSize) {
            cachedSize = getBaseSize() + StatsUtils.stringLength(pageUrl) + StatsUtils.stringLength(jsUrl) + StatsUtils.digitCount(jsCount) + StatsUtils.digitCount(ctcCount) + StatsUtils.digitCount(hmcCount) + StatsUtils.digitCount(tccCount) + StatsUtils.digitCount(hccCount) + StatsUtils.digitCount(tucCount) + StatsUtils.digitCount(hucCount) + StatsUtils.digitCount(nccCount) + StatsUtils.digitCount(hacCount) + StatsUtils.digitCount(aflCount) + StatsUtils.digitCount(ccsCount) + StatsUtils.digitCount(ucsCount) + StatsUtils.digitCount(ppCount) + StatsUtils.digitCount(ccCount) + StatsUtils.digitCount(cccCount) + StatsUtils.digitCount(ccuCount) + StatsUtils.digitCount(ccpCount) + StatsUtils.digitCount(ctCount) + StatsUtils.digitCount(coCount) + StatsUtils.digitCount(conCount) + StatsUtils.digitCount(rsCount) + StatsUtils.digitCount(rcCount) + StatsUtils.digitCount(rcOCount) + StatsUtils.digitCount(mtCount) + StatsUtils.digitCount(mtOCount) + StatsUtils.digitCount(mgCount) + StatsUtils.digitCount(mgnCount) + StatsUtils.digitCount(cwtCount) + StatsUtils.digitCount(cinCount);
        }
        return cachedSize;
    }

    @Override
    public final void reset() {
        pageUrl = null;
        jsUrl = null;
        jsCount = 0L;
        ctcCount = 0L;
        hmcCount = 0L;
        tccCount = 0L;
        hccCount = 0L;
        tucCount = 0L;
        hucCount = 0L;
        nccCount = 0L;
        hacCount = 0L;
        aflCount = 0L;
        ccsCount = 0L;
        ucsCount = 0L;
        ppCount = 0L;
        ccCount = 0L;
        cccCount = 0L;
        ccuCount = 0L;
        ccpCount = 0L;
        ctCount = 0L;
        coCount = 0L;
        conCount = 0L;
        rsCount = 0L;
        rcCount = 0L;
        rcOCount = 0L;
        mtCount = 0L;
        mtOCount = 0L;
        mgCount = 0L;
        mgnCount = 0L;
        cwtCount = 0L;
        cinCount = 0L;
        // Without this, getSize would keep returning the total computed before the reset.
        cachedSize = 0;
    }

    // Counters that are zero are left out of the map.
    @Override
    public final HashMap toMap() {
        // A record with jsCount 5 and every other counter 0 gives a three-entry map of _purl,
        // _jurl and _js=5. Negative counters are kept, since only an exact 0 is skipped.
        HashMap data = new HashMap();
        data.put("_purl", null == pageUrl ? "" : pageUrl);
        data.put("_jurl", null == jsUrl ? "" : jsUrl);
        if (0L != jsCount) {  
            data.put("_js", Long.toString(jsCount));
        }
        if (0L != ctcCount) {  
            data.put("_ctc", Long.toString(ctcCount));
        }
        if (0L != hmcCount) {  
            data.put("_hmc", Long.toString(hmcCount));
        }
        if (0L != tccCount) {  
            data.put("_tcc", Long.toString(tccCount));
        }
        if (0L != hccCount) {  
            data.put("_hcc", Long.toString(hccCount));
        }
        if (0L != tucCount) {  
            data.put("_tuc", Long.toString(tucCount));
        }
        if (0L != hucCount) {  
            data.put("_huc", Long.toString(hucCount));
        }
        if (0L != nccCount) {  
            data.put("_ncc", Long.toString(nccCount));
        }
        if (0L != hacCount) {  
            data.put("_hac", Long.toString(hacCount));
        }
        if (0L != aflCount) {  
            data.put("_afl", Long.toString(aflCount));
        }
        if (0L != ccsCount) {  
            data.put("_ccs", Long.toString(ccsCount));
        }
        if (0L != ucsCount) {  
            data.put("_ucs", Long.toString(ucsCount));
        }
        if (0L != ppCount) {  
            data.put("_pp", Long.toString(ppCount));
        }
        if (0L != ccCount) {  
            data.put("_cc", Long.toString(ccCount));
        }
        if (0L != cccCount) {  
            data.put("_ccc", Long.toString(cccCount));
        }
        if (0L != ccuCount) {  
            data.put("_ccu", Long.toString(ccuCount));
        }
        if (0L != ccpCount) {  
            data.put("_ccp", Long.toString(ccpCount));
        }
        if (0L != ctCount) {  
            data.put("_ct", Long.toString(ctCount));
        }
        if (0L != coCount) {  
            data.put("_co", Long.toString(coCount));
        }
        if (0L != conCount) {  
            data.put("_con", Long.toString(conCount));
        }
        if (0L != rsCount) {  
            data.put("_rs", Long.toString(rsCount));
        }
        if (0L != rcCount) {  
            data.put("_rc", Long.toString(rcCount));
        }
        if (0L != rcOCount) {  
            data.put("_rc_o", Long.toString(rcOCount));
        }
        if (0L != mtCount) {  
            data.put("_mt", Long.toString(mtCount));
        }
        if (0L != mtOCount) {  
            data.put("_mt_o", Long.toString(mtOCount));
        }
        if (0L != mgCount) {  
            data.put("_mg", Long.toString(mgCount));
        }
        if (0L != mgnCount) {  
            data.put("_mgn", Long.toString(mgnCount));
        }
        if (0L != cwtCount) {  
            data.put("_cwt", Long.toString(cwtCount));
        }
        if (0L != cinCount) {  
            data.put("_cin", Long.toString(cinCount));
        }
        return data;
    }

    @Override
    public final int getBaseSize() {
        // 119 is the combined length of the 31 map keys: 10 for _purl and _jurl, plus 109 for the
        // 29 counter keys.
        return 119;
    }

    @Override
    public final String toString() {
        // Formats the same filtered map, so zero counters never appear in the text.
        return Stat.format("v8stat", toMap());
    }

}
