/*
 * Saves into settings the time elapsed since the window was opened and the capture count. Both
 * values come from the open state that FlowWindowStats.reportOpen fills.
 */
package com.alrivik.feature.answer;

import com.alrivik.model.SettingFlags;

import java.util.Map;

public final class FlowWindowSettingsRunnable implements Runnable {
    @Override
    public final void run() {
        // 记录流式窗口开启持续的时长和截图次数
        final Map<String, Object> openState = FlowWindowStats.getOpenState();
        Long openTimestamp = (Long) openState.get("open_timestamp");
        Integer useCount = (Integer) openState.get("use_count");
        // Both values are absent before reportOpen runs, and in that case nothing is saved.
        if (openTimestamp == null || useCount == null) {
            return;
        }
        // Example: opened at 1,000,000 ms and run at 1,090,000 ms gives 90000, and a use_count of
        // 3 is saved as 3.
        SettingFlags.setLong("flow_window_open_during", System.currentTimeMillis() - openTimestamp);
        SettingFlags.setInt("flow_window_cap_count", useCount);
    }
}
