package com.uc.pars.upgrade.sdk;

/**
 * Upgrade request settings of an UpgradeTask, and the process-wide debug switches of the Java
 * upgrade service: the dev environment and the mocked "cut peak" and "empty package" replies.
 * The keys name the same switches for the native service and in the request's key-values.
 */
public class UpgradeConfig {
    public static final String DEV_ENV = "dev_env";
    public static final String MOCK_CUTPEAK_KEY = "mock_cut_peak";
    public static final String MOCK_EMPTY_KEY = "mock_empty_pkg";

    private static volatile boolean devEnv = false;
    private static volatile boolean mockCutPeak = false;
    private static volatile boolean mockEmptyPkg = false;

    public static boolean getDevEnv() {
        return devEnv;
    }

    public static void setDevEnv(boolean flag) {
        devEnv = flag;
    }

    public static boolean isMockCutPeak() {
        return mockCutPeak;
    }

    public static void setMockCutPeak(boolean flag) {
        mockCutPeak = flag;
    }

    public static boolean isMockEmptyPkg() {
        return mockEmptyPkg;
    }

    public static void setMockEmptyPkg(boolean flag) {
        mockEmptyPkg = flag;
    }
}
