package videoplay;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Notes when a save-to parse request starts for a URL: the entry that started it and the
 * elapsed-realtime start time, kept per URL.
 */
public final class ParseTracker {

    public static final ParseTracker INSTANCE = new ParseTracker();

    private final ConcurrentHashMap<String, String> entries = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();

    private ParseTracker() {
    }

    public void onParseStart(String url, String entry) {
        if (url == null) {
            return;
        }
        entries.put(url, entry == null ? "" : entry);
        startTimes.put(url, SystemClock.elapsedRealtime());
    }
}
