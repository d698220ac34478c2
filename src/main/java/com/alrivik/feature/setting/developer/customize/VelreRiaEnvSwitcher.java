package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.setting.developer.def.DeveloperConst;
import env.DevMenuGroup;

/**
 * Environment of the mini-program (VelreRia) runtime: the online or the pre-release ("prepare") server
 * environment, and whether its debug mode is on. Read by the runtime when it starts, so a switch takes effect
 * after a restart.
 */
public final class VelreRiaEnvSwitcher {
    private static volatile boolean sPrepareEnv;
    private static volatile boolean sDebugEnv;

    private VelreRiaEnvSwitcher() {
    }

    /** Uses the pre-release environment when enabled. */
    public static void setEnabled(boolean enabled) {
        sPrepareEnv = enabled;
    }

    /** The developer setting's switch between pre-release (true) and online (false). */
    public static void switchEnv(boolean usePrepare) {
        setEnabled(usePrepare);
    }

    public static void setDebugEnv(boolean debug) {
        sDebugEnv = debug;
    }

    public static boolean isPrepareEnv() {
        return sPrepareEnv;
    }

    /** The developer menu's group for this environment; its switch lives in VelreRiaDevSettings, so it holds no entries. */
    public static DevMenuGroup create() {
        return new DevMenuGroup("VelreRiaEnvSwitcher", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
    }
}
