/*
 * Samples the device's total and free storage and the days since install, sends them as one
 * statistics event, then stores the sample time in preferences.
 */
package app.romsize;

import app.prefs2.PrefsUtil;
import runtime.AppRuntimeState;
import app.stat4.StatEvent;

import com.uc.util.base.system.SystemStorage;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import math.random.NumberParser;

public final class MobileTotalSizeReporter implements Runnable {
    @Override
    public final void run() {
        long currentTimeMillis = System.currentTimeMillis();
        SystemStorage.StorageInfo storageInfo = SystemStorage.getStorageInfo();
        long totalBytes = storageInfo.totalBytes;
        long availableBytes = storageInfo.availableBytes;
        HashMap hashMap = new HashMap(4);
        // Dividing by 1.073741824E9, which is 1024³, turns bytes into GiB; 68719476736 bytes
        // report as 64.0.
        hashMap.put("total_size", String.valueOf(((double) totalBytes) / 1.073741824E9d));
        hashMap.put("available_size", String.valueOf(((double) availableBytes) / 1.073741824E9d));
        hashMap.put("cost_time", String.valueOf(System.currentTimeMillis() - currentTimeMillis));
        // Install duration is added only when the parsed install time is positive; dividing the
        // millisecond gap by 8.64E7 gives fractional days, so 129600000 ms reports as 1.5.
        long installTime = NumberParser.parseLong(AppRuntimeState.getInstallTimeText());
        if (installTime > 0) {
            hashMap.put("install_duration_day", String.valueOf(((double) (currentTimeMillis - installTime)) / 8.64E7d));
        }
        StatAgent.onEvent(19999, StatEvent.create("", "mobile_total_size", (String) null), hashMap);
        PrefsUtil.putLong("key_stat_mobile_size_toady", currentTimeMillis);
    }
}
