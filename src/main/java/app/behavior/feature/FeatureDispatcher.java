package app.behavior.feature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton that keeps recent feature records and fans records out to listeners by
 * source.
 */
public class FeatureDispatcher {
    private static volatile FeatureDispatcher instance;
    private static List<FeatureEntry> recentRecords;
    private Map<FeatureListener, List<String>> listeners = new HashMap();

    private FeatureDispatcher() {
        recentRecords = new ArrayList();
    }

    public static FeatureDispatcher getInstance() {
        // Double-checked lazy creation; the constructor resets the static record list.
        if (instance == null) {
            synchronized (FeatureDispatcher.class) {
                if (instance == null) {
                    instance = new FeatureDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Copy-on-write: readers holding the old list never see it change. At most 50 records are
     * kept, oldest dropped first.
     */
    public synchronized void addRecord(FeatureEntry entry) {
        if (entry != null) {
            List<FeatureEntry> tmpRecords = new ArrayList<>(recentRecords);
            tmpRecords.add(entry);
            if (tmpRecords.size() > 50) {
                tmpRecords.remove(0);
            }
            recentRecords = tmpRecords;
        }
    }


    /**
     * Iterates over a copy so listeners may change the registration map during a callback. Only
     * listeners whose source list contains the source are called.
     */
    public void notifyListeners(String source, FeatureEntry entry) {
        Map<FeatureListener, List<String>> tmplisteners = new HashMap<>(listeners);
        for (Map.Entry<FeatureListener, List<String>> elem : tmplisteners.entrySet()) {
            List<String> sources = elem.getValue();
            if (sources != null && sources.size() > 0 && sources.contains(source)) {
                FeatureListener listener = elem.getKey();
                if (listener != null) {
                    listener.onRecord(source, entry);
                }
            }
        }
    }
}
