/*
 * Sorts the device into a performance level from 1 to 5, using total memory, the higher of the
 * CPU's maximum and current frequency, core count and screen width. The result is computed on the
 * first call and cached in a static field for every later call.
 */
package fps;

import app.sysinfo.ScreenUtil;
import app.context2.ScreenInfo;

import com.ucweb.common.util.SystemUtil;

public class DevicePerformance {
    private static int level = -1;

    public static int getPerformanceLevel() {
        // -1 marks "not computed yet". Example: memory 6144*1024, frequency 2,400,000 and 8 cores
        // misses level 5 on memory but meets every level-4 bound, so the level is 4.
        if (level == -1) {
            int cpuFreq = SystemUtil.getCpuMaxFrequency();
            if (cpuFreq <= SystemUtil.getCpuCurFrequency()) {
                cpuFreq = SystemUtil.getCpuCurFrequency();
            }

            if (ScreenUtil.getTotalMemory() < 1024 * 1024) {
                level = 1;
            } else if (ScreenInfo.displayMetrics.widthPixels >= 1080 && cpuFreq < 1.5E6f && ScreenUtil.getTotalMemory() < 2048 * 1024) {
                level = 1;
            } else if (ScreenUtil.getTotalMemory() >= 7168 * 1024 && cpuFreq >= 3000000 && SystemUtil.getCpuCoreCount() >= 8) {
                level = 5;
            } else if (ScreenUtil.getTotalMemory() >= 5120 * 1024 && cpuFreq >= 2000000 && SystemUtil.getCpuCoreCount() >= 6) {
                level = 4;
            } else if (ScreenUtil.getTotalMemory() >= 3072 * 1024 && cpuFreq >= 1.5E6f && SystemUtil.getCpuCoreCount() >= 4) {
                level = 3;
            } else {
                level = 2;
            }
        }

        return level;
    }
}
