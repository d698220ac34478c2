package stats;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The latest render statistics of Flutter pages by deep link, kept for the most recent pages only.
 */
public class StatRecorder {

    private static final int MAX_PAGES = 20;

    private final Map<String, String> records = new LinkedHashMap<String, String>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > MAX_PAGES;
        }
    };

    public synchronized void record(String deepLink, String statJson) {
        records.put(deepLink == null ? "" : deepLink, statJson);
    }

    public synchronized String get(String deepLink) {
        return records.get(deepLink == null ? "" : deepLink);
    }
}
