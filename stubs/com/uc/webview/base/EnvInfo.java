// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.base;

public class EnvInfo {
    public EnvInfo() {}
    public static android.content.Context getContext() { return null; }
    public static boolean is64Bit() { return false; }

    /**
     * Whether a core of coreVersion serves the interface: it must be at least minVersion, compared
     * part by part as numbers ("5.26.2.0" >= "5.6.0.6"). Unreadable versions are refused.
     */
    public static boolean isSupportedCoreVersion(String tag, String interfaceName, String ownerName, String coreVersion, String minVersion) {
        if (coreVersion == null || minVersion == null) {
            android.util.Log.w(tag, interfaceName + "(" + ownerName + "): no core version");
            return false;
        }
        String[] core = coreVersion.split("\\.");
        String[] min = minVersion.split("\\.");
        try {
            for (int i = 0; i < Math.max(core.length, min.length); i++) {
                int c = i < core.length ? Integer.parseInt(core[i].trim()) : 0;
                int m = i < min.length ? Integer.parseInt(min[i].trim()) : 0;
                if (c != m) {
                    if (c < m) {
                        android.util.Log.w(tag, interfaceName + "(" + ownerName + "): core " + coreVersion + " is below " + minVersion);
                    }
                    return c > m;
                }
            }
            return true;
        } catch (NumberFormatException e) {
            android.util.Log.w(tag, interfaceName + "(" + ownerName + "): bad version " + coreVersion + "/" + minVersion);
            return false;
        }
    }
}
