/*
 * Reports to StatAgent the memory in use now as a percentage of the figure given at construction.
 * With 4000 then and 3000 now, speedup_percent is 3000 * 100 / 4000 = 75, and a zero figure would
 * throw ArithmeticException.
 */
package app.cleaner.flutter;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.sysinfo.MemoryInfo;

public final class SpeedUpStatTask implements Runnable {
    public final long totalSize;

    public SpeedUpStatTask(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public final void run() {
        long affected = MemoryInfo.getTotalMemory() - MemoryInfo.getAvailableMemory();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("speedup_percent", String.valueOf(affected * 100 / totalSize));
        hashMap.put("ev_ct", "quark_cleaning");
        StatAgent.onEvent("speed_up_result", hashMap);
    }
}
