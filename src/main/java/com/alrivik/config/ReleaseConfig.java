/*
 * Reports the build's release channel from one static ReleaseType. resolveReleaseType always
 * returns OFFICIAL, so isOfficialRelease is true and the dev, test and unofficial checks are
 * false. isDEBUG and isTestOrUnofficialRelease return false directly.
 */
package com.alrivik.config;

public class ReleaseConfig {

    private static ReleaseType sReleaseType = resolveReleaseType();

    public static boolean isDEBUG() {
        return false;
    }

    public static boolean isDevRelease() {
        return sReleaseType == ReleaseType.DEV;
    }

    public static boolean isTestRelease() {
        return sReleaseType != ReleaseType.OFFICIAL;
    }

    public static boolean isTestOrUnofficialRelease() {
        return false;
    }

    public static boolean isUnofficialRelease() {
        return !isOfficialRelease();
    }

    public static boolean isOfficialRelease() {
        return sReleaseType == ReleaseType.OFFICIAL;
    }

    public ReleaseType getReleaseType() {
        return sReleaseType;
    }

    private static ReleaseType resolveReleaseType() {
        return ReleaseType.OFFICIAL;
    }
}
