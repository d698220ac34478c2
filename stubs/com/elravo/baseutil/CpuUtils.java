// Stand-in for the ad SDK's CPU helpers (com.elravo.baseutil, not served by any registry): answers from the
// platform (Runtime's processor count, the process's 64-bit flag).
package com.elravo.baseutil;

import android.content.Context;
import android.os.Build;
import android.os.Process;

public final class CpuUtils {
    private CpuUtils() {
    }

    /** Number of processors available to the VM (used to size thread pools). */
    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** "64" when this process runs 64-bit code, else "32" (sent as the cpu-bits request param). */
    public static String getCpuBits(Context context) {
        boolean is64;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            is64 = Process.is64Bit();
        } else {
            is64 = Build.SUPPORTED_64_BIT_ABIS.length > 0 && Build.CPU_ABI != null && Build.CPU_ABI.contains("64");
        }
        return is64 ? "64" : "32";
    }
}
