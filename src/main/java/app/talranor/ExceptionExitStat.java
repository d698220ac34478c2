/*
 * Tracks in shared preferences whether the previous run ended without markStopped, and reports a
 * leftover state once per process. markRunning writes 1, and advanceState moves 1 to 2. While
 * enabled, bumpStateUp and bumpStateDown add and subtract 100. markStopped writes 0. On the next
 * start, any nonzero value is sent as a stat event and then cleared.
 */
package app.talranor;

import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public class ExceptionExitStat {
    private static final String PREF_ANCHOR = "4FCD5D52DF393C78";
    private static final String KEY_STATE = "C3A5465ADA95E5D0";
    private static boolean enabled = false;
    private static boolean checked = false;

    // 上次运行遗留的非零状态只上报一次，然后清零
    private static void reportExceptionExit() {
        if (checked) {
            return;
        }
        int state = readExitState();
        if (state != 0) {
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("val", String.valueOf(state));
            StatAgent.onEvent("search_perf", "ExceptionExitStat2", statMap);
            // For states 1 and 2, a separate boolean is also stored under the same preference
            // group. A leftover of 101, for example, is reported but sets nothing.
            if (state == 1 || state == 2) {
                SharedPrefs.putBooleanIn(AppContextHolder.getContext(), PREF_ANCHOR, "CBA45FA93D5E6622", true);
            }
            writeState(0);
        }
        // Set even when the state is 0, so only the first of checkExit or markRunning reads the
        // preference.
        checked = true;
    }

    private static int readExitState() {
        return SharedPrefs.getIntIn(AppContextHolder.getContext(), PREF_ANCHOR, KEY_STATE, 0);
    }

    public static void checkExit() {
        reportExceptionExit();
    }

    public static void markRunning() {
        reportExceptionExit();
        enabled = true;

        writeState(1);
    }

    public static void markStopped() {
        enabled = false;

        writeState(0);
    }

    public static void bumpStateUp() {
        if (enabled) {
            // Read-modify-write: from 1, bumpStateUp gives 101, and a matching bumpStateDown
            // returns it to 1.
            writeState(readExitState() + 100);
        }
    }

    public static void advanceState() {
        int state = readExitState();
        if (state == 1) {
            writeState(state + 1);
        }
    }

    public static void bumpStateDown() {
        if (enabled) {
            writeState(readExitState() - 100);
        }
    }

    private static void writeState(int state) {
        SharedPrefs.putIntIn(AppContextHolder.getContext(), PREF_ANCHOR, KEY_STATE, state);
    }
}
