/*
 * Measures, once per split and qigsawId, the time from the first markSplitInstalled call to
 * reportSplitReady, and collects fields for it. A shared-preferences flag keyed
 * "<qigsawId>_<split>_first" gates this: markSplitInstalled acts only while the flag is true, and
 * reportSplitReady sets it false. Start times and installed flags live in static in-memory maps.
 * markSplitInstalled must come first, or reportSplitReady finds no start time and returns early.
 */
package app.telvezo;

import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.velreria.VelreRiaLocalDataStorage;

import java.util.HashMap;
import java.util.Map;

import splitconfig.SplitConfig;
import upgrade.UpgradeStateHelper;

public class SplitStats {
    /**
     * Per split: absent means not started, a positive value is the start time, and -1 means ready
     * was already handled.
     */
    private static final Map<String, Long> startTimes = new HashMap();
    private static final Map<String, Boolean> installedFlags = new HashMap();

    public static void reportInterfaceStatus(String interfaceName, boolean ready) {
        Map<String, String> data = new HashMap<>();
        data.put("interface", interfaceName);
        data.put("status", ready ? "1" : "0");
    }

    public static void reportSplitError(String splitName, boolean isInstall, Throwable tr) {
        Map<String, String> data = new HashMap<>();
        data.put("split", splitName);
        data.put("status", isInstall ? "1" : "0");
        if (tr != null) {
            data.put("cause", tr.getMessage());
        }
    }

    public static void reportSplitReady(String splitName) {
        String key = SplitConfig.getInstance().qigsawId() + "_" + splitName + "_first";
        // The flag is cleared before the start-time check, so even a ready call with no earlier
        // mark stops later markSplitInstalled calls from timing this split.
        VelreRiaLocalDataStorage.getInstance().getSharedPreferences().edit().putBoolean(key, false).apply();
        Long startTime = startTimes.get(splitName);
        if (startTime == null || startTime.longValue() <= 0) {
            return;
        }
        long timeCost = System.currentTimeMillis() - startTime.longValue();
        // Not null here: markSplitInstalled stores the flag before it can store a start time.
        boolean installed = installedFlags.get(splitName).booleanValue();
        Map<String, String> data = new HashMap<>();
        data.put("split", splitName);
        // Example: marked at 1000 and ready at 1450 gives time_cost "450", after which the start
        // is set to -1.
        data.put("time_cost", String.valueOf(timeCost));
        data.put("sc_inst", String.valueOf(System.currentTimeMillis() - UpgradeStateHelper.getInstance().getRecentInstallTime()));
        data.put("sc_ft", String.valueOf(System.currentTimeMillis() - RuntimeSettings.sFirstDrawTimeMillis));
        data.put("installed", installed ? "1" : "0");
        startTimes.put(splitName, -1L);
    }

    public static void markSplitInstalled(String splitName, boolean installed) {
        String key = SplitConfig.getInstance().qigsawId() + "_" + splitName + "_first";
        boolean first = VelreRiaLocalDataStorage.getInstance().getSharedPreferences().getBoolean(key, true);
        if (!first) {
            return;
        }
        installedFlags.put(splitName, Boolean.valueOf(installed));
        Long startTime = startTimes.get(splitName);
        // An existing start is kept so timing counts from the first mark, and -1 blocks a restart
        // after ready; the installed flag above is still overwritten.
        if (startTime != null && (startTime.longValue() > 0 || startTime.longValue() == -1)) {
            return;
        }
        startTimes.put(splitName, Long.valueOf(System.currentTimeMillis()));
    }
}
