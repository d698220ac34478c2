package safemode;

import android.app.Application;

import com.alrivik.business.stat.StatAgent;

import app.context2.AppContextHolder;

import java.util.HashMap;

/**
 * Safe-mode events named by what happened (BrowserApplication reports "ignoreForSafeModeProcess"
 * when the safe-mode process skips the normal start). Sent like feature/safemode/SafeModeStat's
 * crash level: the stat agent is set up on first use, and nothing thrown here leaves it.
 */
public final class SafeModeStats {
    private static volatile boolean sHasInit = false;

    private SafeModeStats() {
    }

    public static void report(String action) {
        try {
            if (!sHasInit) {
                sHasInit = true;
                StatAgent.init((Application) AppContextHolder.getApplicationContext(), true);
            }
            HashMap<String, String> args = new HashMap<>();
            args.put("action", action);
            StatAgent.onEvent("", 19999, "safe_mode", action, "", "", args);
        } catch (Exception e) {
        }
    }
}
