// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.stats;

public class StatsManager {
    public StatsManager() {}
    public static void register(com.uc.webview.internal.stats.StatsType a0) { }
    public static void registerType(com.uc.webview.internal.stats.StatType a0) { }
    public static void registerType(com.uc.webview.internal.stats.StatsType a0) { }
    public static void timeToCommit() { }
}
