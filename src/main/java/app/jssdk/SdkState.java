/*
 * Static switches for the SDK. The enabled flag gates every recording and removal in PerfTracker.
 * enabled and debug start false, and sdkVersion stays null until setSdkVersion is called. The
 * setters can be called in any order and simply overwrite the previous value.
 */
package app.jssdk;

public class SdkState {

    // SDK 启动状态
    private static boolean enabled = false;
    // debug 开关
    private static boolean debug = false;
    // SDK 版本
    private static String sdkVersion;

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setEnabled(boolean enabled) {
        SdkState.enabled = enabled;
    }

    public static void setDebug(boolean debug) {
        SdkState.debug = debug;
    }

    public static void setSdkVersion(String sdkVersion) {
        SdkState.sdkVersion = sdkVersion;
    }
}
