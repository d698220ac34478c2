package com.uc.proc;

/**
 * What a process mode means. 0 runs the engine in the browser process and -1 is not known yet;
 * every positive mode runs it in a child process. The alternate modes are the ones whose child is
 * handed its files as descriptors (see ProcessEntry.getPreSetupInfo); their failures have their own
 * "[I]" reasons in FallbackReasons.
 */
public abstract class ModeChecks {

    public static boolean isMultiProcess(int mode) {
        return mode > 0;
    }

    public static boolean isAlternate(int mode) {
        return ProcFallbackChecks.isAppFallback(mode);
    }
}
