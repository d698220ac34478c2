package org.chromium.base.global_settings;

/**
 * The host activity status (a) and fixed reads of two global settings the web-view glue needs: whether pages may set a block-navigation pattern
 * (q) and how many page workers a cached back/forward entry may have and still be restored (J). The settings layer
 * stores the values here; until it does, the pattern is not applied and only entries without workers are restored.
 */
public final class e_2 {
    public static volatile boolean blockNavigationPatternEnabled;
    public static volatile int maxRestoreWorkerCount;
    /** The host activity's last status: pause 1, resume 2, destroy 3, screen lock 4, unlock 5. */
    public static volatile int activityStatus;

    public static void a(int status) {
        activityStatus = status;
    }

    public static boolean q() {
        return blockNavigationPatternEnabled;
    }

    public static int J() {
        return maxRestoreWorkerCount;
    }

    /** Whether info and higher log lines also go to the engine's KLog; the settings layer turns it on. */
    public static volatile boolean kLogEnabled;

    public static boolean v() {
        return kLogEnabled;
    }
}
