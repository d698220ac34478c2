package statimpl;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Times events that have a start and an end (the app session): beginEvent notes the start,
 * endEvent sends the event with its duration in milliseconds ("duration"). An end without a
 * begin sends nothing.
 */
public final class SessionTracker {

    private static final SessionTracker INSTANCE = new SessionTracker();

    private final Map<String, Long> startTimes = new HashMap<>();

    private SessionTracker() {
    }

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    private static String key(String page, String event) {
        return page + "/" + event;
    }

    public void beginEvent(String page, String event) {
        synchronized (startTimes) {
            startTimes.put(key(page, event), SystemClock.elapsedRealtime());
        }
    }

    public void endEvent(String page, String event) {
        Long start;
        synchronized (startTimes) {
            start = startTimes.remove(key(page, event));
        }
        if (start == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("duration", String.valueOf(SystemClock.elapsedRealtime() - start));
        StatAgent.sendEvent(page, event, params);
    }
}
