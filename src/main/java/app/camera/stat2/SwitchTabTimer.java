/*
 * Times the stages of a camera tab switch. Callers mark named timestamps into one shared static
 * map. reportSwitchTab then closes the switch, turns the marked start and end pairs into stage
 * durations, hands them to the fps collector under two keys and clears every mark. The map holds
 * one switch at a time, and marks from an unfinished switch stay until the next report or
 * clearTimestamps.
 */
package app.camera.stat2;

import java.util.HashMap;

import fps.FpsStatCollector;

public class SwitchTabTimer {
    public static int sState;
    public static int sTimerState;

    public static final int ZERO = 0;

    /**
     * Maps each key to a millisecond mark. Marking the same key again replaces the earlier time.
     */
    private static HashMap<String, Long> timestamps = new HashMap<>();

    // 清空记录的时间戳。
    public static void clearTimestamps() {
        timestamps.clear();
    }

    public static void reportSwitchTab() {
        // end_switch is set to now before anything is read.
        timestamps.put("end_switch", System.currentTimeMillis());

        if (timestamps.get("start_switch_tab") != null) {
            long endSwitchTime = getTimestamp("end_switch");

            long step1Sub = endSwitchTime - getTimestamp("start_switch_tab");
        }

        long endSwitchTime = getTimestamp("end_switch");
        long step2Sub = endSwitchTime - getTimestamp("start_switch_sub_tab");

        // createSubTab 耗时
        long step3Sub = getDuration("start_create_sub_tab", "end_create_sub_tab");

        // createManager 耗时
        long step4Sub = getDuration("start_create_manager", "end_create_manager");

        // inactiveManager 耗时
        long step5Sub = getDuration("start_manager_inactive", "end_manager_inactive");

        // createEffect 耗时
        long step6Sub = getDuration("start_create_effect", "end_create_effect");

        // inactiveEffect 耗时
        long step7Sub = getDuration("start_inactive_effect", "end_inactive_effect");

        // activeEffect 耗时
        long step8Sub = getDuration("start_active_effect", "end_active_effect");

        // A stage whose start mark is missing reports 0, whether or not its end was marked.
        HashMap<String, String> statData = new HashMap<>();
        // Stages are reported as millisecond strings. For example, create marks at 1000 and 1040
        // give create_subtab 40.
        statData.put("create_subtab", String.valueOf(step3Sub));
        statData.put("create_manager", String.valueOf(step4Sub));
        statData.put("inactive_manager", String.valueOf(step5Sub));
        statData.put("create_effect", String.valueOf(step6Sub));
        statData.put("effect_inactive", String.valueOf(step7Sub));
        statData.put("effect_active", String.valueOf(step8Sub));

        // The same map is queued under both the switch-tab key and the after-switch-tab key.
        FpsStatCollector.getInstance().putAllPending("key_fps_camera_switch_tab", statData);
        FpsStatCollector.getInstance().putAllPending("key_fps_camera_after_switch_tab", statData);

        // Clears every mark so the next switch starts from an empty map.
        timestamps.clear();

    }

    /**
     * A missing key reads as 0.
     */
    private static Long getTimestamp(String key) {
        Long value = timestamps.get(key);
        if (value == null) {
            return 0L;
        }
        return value;
    }

    /**
     * Returns 0 when the start was never marked, instead of the end time minus zero.
     */
    private static long getDuration(String startKey, String endKey) {
        if (timestamps.get(startKey) == null) {
            return 0L;
        }
        return getTimestamp(endKey) - getTimestamp(startKey);
    }

    /**
     * Records any named mark. reportSwitchTab reads pairs such as start_create_sub_tab and
     * end_create_sub_tab.
     */
    public static void markTime(String key) {
        timestamps.put(key, System.currentTimeMillis());
    }

    /**
     * Overwrites any earlier start mark with the current time.
     */
    public static void markStartSwitchTab(String tag) {
        timestamps.put("start_switch_tab", System.currentTimeMillis());
    }

    public static void markStartSwitchSubTab(String tag) {
        timestamps.put("start_switch_sub_tab", System.currentTimeMillis());
    }
}
