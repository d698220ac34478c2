/*
 * Tracks how long a mini game page is shown and how long the player is active on it, and reports
 * both to the launcher and to an optional listener. onResume, onLoadComplete and fireActiveAction
 * drive an integer state from none through page resume and load complete to active. onPause reads
 * that state and the shared timestamps to choose the active time it reports. A gap of more than 30
 * minutes between active actions closes the current stretch, so idle time is left out. The source
 * type decides whether an active-time report is marked closed.
 */
package game.stats;

import app.core2.MiniGameLauncher;
import app.util9.MiniGameLog;

import org.json.JSONObject;

public class PerformanceReporter2 {
    private ReportEventListener listener;

    public interface ReportEventListener {
        void onReport(String actionName, JSONObject statData);
    }

    /**
     * 30 minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
     */
    private static final Long ACTIVE_TIMEOUT_MS = 30 * 60 * 1000L;

    private static final int STATE_NONE = 0;
    private static final int STATE_PAGE_RESUME = 1;
    private static final int STATE_LOAD_COMPLETE = 2;
    private static final int STATE_ACTIVE = 3;

    private final String gameId;
    private String entry;
    private String bizId;
    private String bizData;

    private int state = STATE_NONE;
    private long pageStartTime = 0L;
    private long loadCompleteTime = 0L;
    private long activeBeginTime = 0L;
    private long lastActiveTime = 0L;
    private String sourceType = "system";

    public PerformanceReporter2(String gameId, String entry, String bizId, String bizData) {
        this.gameId = gameId;
        this.entry = entry;
        this.bizId = bizId;
        this.bizData = bizData;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setBizInfo(String entry, String bizId, String bizData) {
        this.entry = entry;
        this.bizId = bizId;
        this.bizData = bizData;
    }

    public void setSourceType(String type) {
        this.sourceType = type;
    }

    public void setListener(ReportEventListener listener) {
        this.listener = listener;
    }

    public void fireActiveAction() {
        long ts = System.currentTimeMillis();
        if (state == STATE_LOAD_COMPLETE) {
            lastActiveTime = ts;
            activeBeginTime = ts;
            state = STATE_ACTIVE;
            MiniGameLog.debug("fireActiveAction changeState STATE_ACTIVE");
        } else if (state == STATE_ACTIVE) {
            // 判断lastActiveTime到ts的间隔是否大于30分钟
            if (ts - lastActiveTime > ACTIVE_TIMEOUT_MS) {
                // Example: the stretch began at 0 and the last action was at 10 min; an action at
                // 45 min comes 35 min later, past the timeout, so 600,000 ms is reported and a new
                // stretch starts at 45 min.
                reportActiveTime(lastActiveTime - activeBeginTime);
                activeBeginTime = ts;
                MiniGameLog.debug("fireActiveAction reset mActiveBeginTime");
            }
            lastActiveTime = ts;
        } else {
            MiniGameLog.debug("Invalid State [" + state + "], skip fireActiveAction event");
        }
    }

    public void onLoadComplete() {
        // 正常状态：从 none -> page resume -> LoadComplete -> Active。
        if (state == STATE_ACTIVE) {
            MiniGameLog.debug("skip LoadComplete event, current state is STATE_ACTIVE");
            return;
        }
        // Any state but active moves here, including none, so a load event without an earlier
        // resume is still accepted.
        state = STATE_LOAD_COMPLETE;
        loadCompleteTime = System.currentTimeMillis();
        MiniGameLog.info("statLoadComplete=" + loadCompleteTime);
    }

    public void onResume() {
        sourceType = "system"; // 默认值
        pageStartTime = System.currentTimeMillis();
        if (state == STATE_NONE) {
            state = STATE_PAGE_RESUME;
        } else if (state == STATE_ACTIVE) {
            // Dropping back to load complete makes the next fireActiveAction open a new stretch
            // with a fresh begin time, so the paused time is not counted.
            state = STATE_LOAD_COMPLETE;
        }
        MiniGameLog.debug("statGameResume=" + pageStartTime);
    }

    public void onPause() {
        long ts = System.currentTimeMillis();
        // 上报page展示时长
        long pageShowTime = ts - pageStartTime;
        MiniGameLog.debug("pageShownTime=" + (int)(pageShowTime / 1000L));
        // Page time is reported on every pause, always with isClosed false, whatever the state.
        reportEvent("SHOW_TIME_REPORT", pageShowTime, false);
        // 上报active展示时长
        if (state == STATE_ACTIVE) {
            // When idle past the timeout, the stretch ends at the last action; otherwise it runs
            // to now. onPause leaves state unchanged, so only onResume moves it back.
            if (ts - lastActiveTime > ACTIVE_TIMEOUT_MS) {
                reportActiveTime(lastActiveTime - activeBeginTime);
            } else {
                reportActiveTime(ts - activeBeginTime);
            }
        } else {
            reportActiveTime(0);
        }

        MiniGameLog.debug("statGamePause=" + ts);
    }

    /** Active time of the current stretch, as onPause reports it (0 when not active). */
    public long getActiveDuration() {
        if (state != STATE_ACTIVE) {
            return 0L;
        }
        long ts = System.currentTimeMillis();
        return (ts - lastActiveTime > ACTIVE_TIMEOUT_MS ? lastActiveTime : ts) - activeBeginTime;
    }

    /** The game is stopped from outside: its times are reported as closed. */
    public void reportStop() {
        // The stop type marks the active-time report as closed; it stays until onResume sets it
        // back to system.
        setSourceType("stop");
        onPause();
    }

    private void reportActiveTime(long lastActiveInterval) {
        MiniGameLog.debug("reportActiveTime lastActiveInterval=" + lastActiveInterval);
        // 非系统来源时视为已关闭
        boolean isClosed = !"system".equals(this.sourceType);
        // Durations are sent in whole seconds by integer division, so 1,999 ms becomes 1.
        MiniGameLauncher.getInstance().reportActiveTime(this.gameId, entry,(int) (lastActiveInterval / 1000L), bizId, bizData, isClosed);
        reportEvent("ACTIVE_TIME_REPORT", lastActiveInterval, isClosed);
    }

    private void reportEvent(String actionName, long statData, boolean isClosed) {
        // Without a listener, only the launcher report made in reportActiveTime goes out.
        if (listener == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("type", "minigame");
            data.put("game_id", gameId);
            data.put("game_duration", (int) (statData / 1000L));
            data.put("entry", entry);
            data.put("biz_id", bizId);
            data.put("biz_data", bizData);
            data.put("isClosed", isClosed);
        } catch (Exception e) {

        }
        listener.onReport(actionName, data);
    }
}
