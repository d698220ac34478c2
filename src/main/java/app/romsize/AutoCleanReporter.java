/*
 * Reports the result of an automatic storage clean when the cleaner calls back. It records when
 * the clean finished and totals the bytes freed. It then sends the total, the per-path result and
 * the elapsed time to statistics, crash-report headers and the log. The start time passed to the
 * constructor is the only state, and elapsed time is measured from it.
 */
package app.romsize;

import app.prefs2.PrefsUtil;
import app.stat4.StatEvent;
import app.storage4.PathUtils2;

import cn.bririlin.chronos.AutoCleaner;

import com.uc.sdk.ulog.ULog;
import com.alrivik.base.romsizemonitor.RomSizeAutoCleanHelper;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

public final class AutoCleanReporter implements AutoCleaner.CleanCallback {
    public final long startTime;

    public AutoCleanReporter(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public final void onCleaned(Map map) {
        // Despite the local's name, this is the elapsed milliseconds since construction; for
        // example, start 1000 and now 4500 report 3500 as cost_time.
        long currentTimeMillis = System.currentTimeMillis() - this.startTime;
        // Reading this static field loads the helper class.
        int initMarker = RomSizeAutoCleanHelper.initMarker;
        PrefsUtil.putLong("quark_auto_clean_timestamp", System.currentTimeMillis());
        String result = "";
        long shrinkSize = 0;
        // A null or empty map leaves shrinkSize at 0 and result empty; otherwise all values are
        // summed, so {a=100, b=250} gives 350.
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, Long> next : ((Map<String, Long>) map).entrySet()) {
                shrinkSize += next.getValue().longValue();
            }
            result = map.toString();
        }
        // Removes the data and cache directory prefixes from the map text so reported paths are
        // relative; the log line at the end still uses the unstripped text.
        String replace = result.replace(PathUtils2.getDataPath((String) null), "").replace(PathUtils2.getCachePath((String) null), "");
        HashMap hashMap = new HashMap(10);
        hashMap.put("shrink_size", String.valueOf(shrinkSize));
        hashMap.put("result", replace);
        hashMap.put("cost_time", String.valueOf(currentTimeMillis));
        hashMap.put("", "auto_clean_stop");
        StatAgent.onEvent(19999, StatEvent.create("", "rom_size_perf", (String) null), hashMap);
        CrashSDKWrapper.addHeaderInfo("wk_is_auto_clean", "true");
        CrashSDKWrapper.addHeaderInfo("wl_auto_clean_size", String.valueOf(shrinkSize));
        CrashSDKWrapper.addCachedInfo("user_action:", "auto_clean: " + replace);
        ULog.i("Chronos.Clean", "doClean done: ".concat(result));
    }
}
