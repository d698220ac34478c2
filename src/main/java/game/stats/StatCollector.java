/*
 * Collects startup timings for a game in one map, as millisecond counts written as decimal
 * strings. onStart sets the start point, each onEvent stores the time since the previous event or
 * the start, and onEnd stores the time since onStart.
 */
package game.stats;

import java.util.HashMap;
import java.util.Map;

import app.util9.MiniGameLog;

public class StatCollector {

    private Map<String, String> stats = new HashMap<>();
    private long startTime;
    private long lastEventTime;
    private long naviTime;

    public Map getStats() {
        return this.stats;
    }

    public void onEnd() {
        long costTime = this.startTime > 0 ? System.currentTimeMillis() - this.startTime : 0;
        this.stats.put("on_end_time", String.valueOf(costTime));
        MiniGameLog.info("GamePerformanceStat", "on_end_time:" + costTime);
    }

    public void setNaviTime(long time) {
        this.naviTime = time;
    }

    public void onStart() {
        this.startTime = this.lastEventTime = System.currentTimeMillis();
        MiniGameLog.info("GamePerformanceStat", "onStart");
        // on_navi is stored only when setNaviTime was called earlier with a positive time that
        // lies before this start.
        if (this.naviTime > 0 && this.lastEventTime > this.naviTime) {
            this.stats.put("on_navi", String.valueOf(this.lastEventTime - this.naviTime));
        }
    }

    public void putStat(String key, String value) {
        stats.put(key, value);
    }

    public void onEvent(String eventName) {
        // Before onStart the cost is 0; reusing an event name overwrites its earlier value.
        long costTime = this.lastEventTime > 0 ? System.currentTimeMillis() - this.lastEventTime : 0;
        this.stats.put(eventName, String.valueOf(costTime));
        this.lastEventTime = System.currentTimeMillis();
        MiniGameLog.info("GamePerformanceStat", eventName + ":" + costTime);
    }
}
