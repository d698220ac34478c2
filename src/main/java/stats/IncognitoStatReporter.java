package stats;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Reports a browsing-mode switch (incognito, or night mode turned off by the wallpaper): whether
 * the mode is now on and the entry that switched it.
 */
public final class IncognitoStatReporter {

    private IncognitoStatReporter() {
    }

    public static void report(boolean enabled, String entry) {
        HashMap<String, String> params = new HashMap<>();
        params.put("status", enabled ? "1" : "0");
        params.put("entry", entry == null ? "" : entry);
        StatAgent.sendEvent("page_incognito", "incognito_switch", params);
    }

    public static void reportSwitch(boolean enabled, String entry) {
        report(enabled, entry);
    }

    public static void report(String entry, boolean enabled) {
        report(enabled, entry);
    }
}
