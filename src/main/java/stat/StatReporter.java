package stat;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stats of one mini-game session (launch, page finished, refresh, exit, and the time the game was
 * shown and active, which is also handed to the listener), plus a plain one-off event report.
 */
public class StatReporter {
    private static final String CATEGORY = "minigame";
    public static final String ACTIVE_TIME_REPORT = "ACTIVE_TIME_REPORT";
    public static final String SHOWN_TIME_REPORT = "SHOWN_TIME_REPORT";

    public interface EventListener {
        void onReport(String event, JSONObject statistics);
    }

    private final String gameId;
    private String entry;
    private String bizId;
    private String bizData;
    private final String sessionId = UUID.randomUUID().toString();
    private final long createTime = SystemClock.elapsedRealtime();
    private EventListener listener;
    private String lastEvent;

    private long launchTime;
    private long activeStart = -1;
    private long activeDuration;
    private boolean exited;

    public StatReporter(String gameId, String entry, String bizId, String bizData) {
        this.gameId = gameId;
        this.entry = entry;
        this.bizId = bizId;
        this.bizData = bizData;
        resume();
    }

    /** A one-off event with its params. */
    public static void report(String event, Map<String, ?> params) {
        StatAgent.onEventWithParams("stat", event, params);
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void reportLaunch(String entry, String bizId, String bizData) {
        this.entry = entry;
        this.bizId = bizId;
        this.bizData = bizData;
        launchTime = SystemClock.elapsedRealtime();
        send("minigame_launch", null);
    }

    public void reportPageFinished() {
        long start = launchTime > 0 ? launchTime : createTime;
        send("minigame_page_finished", "cost", String.valueOf(SystemClock.elapsedRealtime() - start));
    }

    public void reportRefresh() {
        send("minigame_refresh", null);
    }

    /** Ends the session once: sends the exit with both durations and tells the listener. */
    public void reportExit(String type) {
        if (exited) {
            return;
        }
        pause();
        exited = true;
        long shown = SystemClock.elapsedRealtime() - createTime;
        Map<String, String> params = baseParams();
        params.put("exit_type", type);
        params.put("shown_time", String.valueOf(shown));
        params.put("active_time", String.valueOf(activeDuration));
        StatAgent.onEventWithParams(CATEGORY, "minigame_exit", params);
        notifyListener(ACTIVE_TIME_REPORT, activeDuration);
        notifyListener(SHOWN_TIME_REPORT, shown);
    }

    /** Remembers the latest lifecycle event; it goes with the next report. */
    public void markEvent(String event) {
        lastEvent = event;
    }

    /** The game stops counting as active. */
    public void pause() {
        if (activeStart >= 0) {
            activeDuration += SystemClock.elapsedRealtime() - activeStart;
            activeStart = -1;
        }
    }

    /** The game counts as active again. */
    public void resume() {
        if (activeStart < 0 && !exited) {
            activeStart = SystemClock.elapsedRealtime();
        }
    }

    private Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("session_id", sessionId);
        params.put("entry", entry);
        params.put("biz_id", bizId);
        params.put("biz_data", bizData);
        if (lastEvent != null) {
            params.put("last_event", lastEvent);
        }
        return params;
    }

    private void send(String action, String key, String value) {
        Map<String, String> params = baseParams();
        params.put(key, value);
        StatAgent.onEventWithParams(CATEGORY, action, params);
    }

    private void send(String action, Map<String, String> extra) {
        Map<String, String> params = baseParams();
        if (extra != null) {
            params.putAll(extra);
        }
        StatAgent.onEventWithParams(CATEGORY, action, params);
    }

    private void notifyListener(String event, long duration) {
        EventListener l = listener;
        if (l == null) {
            return;
        }
        JSONObject statistics = new JSONObject();
        try {
            statistics.put("gameId", gameId);
            statistics.put("sessionId", sessionId);
            statistics.put("duration", duration);
        } catch (JSONException e) {
            // values are plain strings and numbers
        }
        l.onReport(event, statistics);
    }
}
