/*
 * Reads the logging switches once, when the interface's constants are first initialized. Logging
 * is on if the base-library flag is set or if either the debug.uc.log or the debug.uc.proc.log
 * system property is true.
 */
package com.uc.proc;

import org.chromium.base.helper.SystemProperties;

public interface ProcLogConfig {
    public static final boolean logEnabled = (org.chromium.base.utils.d_2.b
            || SystemProperties.getBoolean("debug.uc.log", false)
            || SystemProperties.getBoolean("debug.uc.proc.log", false));
    public static final boolean debugFlagsInit = initDebugFlags();

    /**
     * Reads two debug properties without keeping their values, and always returns true.
     */
    static boolean initDebugFlags() {
        SystemProperties.getBoolean("debug.uc.renderer_wait", false);
        SystemProperties.getBoolean("debug.uc.gpu_textureview", true);
        return true;
    }
}
