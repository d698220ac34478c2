/*
 * Counts the ends of tab switches as quick or slow against a shared start time. The report sends
 * the elapsed time with both counts, posting the event on the background executor through
 * AnchorDelayRunnable, then resets all three fields.
 */
package app.camera.stat2;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

public class TabSwitchTracker {
    private static long switchStartMillis = 0;
    private static int quickSwitchCount = 0;
    private static int slowSwitchCount = 0;

    public static void recordSwitchEnd() {
        // More than 10000 ms since the start counts as slow, for example 12000 ms, and 10000 or
        // less counts as quick. With no start marked, the start is 0, so the gap is huge and the
        // end counts as slow.
        if (System.currentTimeMillis() - switchStartMillis > 10_000) {
            slowSwitchCount++;
        } else {
            quickSwitchCount++;
        }
    }

    public static void markSwitchStart() {
        switchStartMillis = System.currentTimeMillis();
    }

    public static void reportSwitch() {
        // Does nothing unless markSwitchStart has run since the last report.
        if (switchStartMillis <= 0) {
            return;
        }
        long duration = System.currentTimeMillis() - switchStartMillis;
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "paper_tech");
        params.put("during", String.valueOf(duration));
        params.put("swt_tab_count_before", String.valueOf(quickSwitchCount));
        params.put("swt_tab_count_after", String.valueOf(slowSwitchCount));

        // The reset makes each report cover only the switches since the previous one.
        switchStartMillis = 0;
        quickSwitchCount = 0;
        slowSwitchCount = 0;

        ThreadManager.getBackgroundExecutor().execute(new AnchorDelayRunnable(params));
    }
}
