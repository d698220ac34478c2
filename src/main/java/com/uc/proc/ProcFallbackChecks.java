/*
 * Classifies fallback reason codes: 2 and 12 are app fallbacks, and those plus 1 and 11 count as
 * single-process fallbacks.
 */
package com.uc.proc;

public abstract class ProcFallbackChecks {
    public static boolean isAppFallback(int reason) {
        return reason == 2 || reason == 12;
    }

    public static boolean isSingleProcessFallback(int reason) {
        return reason == 11 || reason == 1 || isAppFallback(reason);
    }
}
