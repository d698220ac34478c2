package thirdpartystat;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Third-party ad monitoring (one tracker per scene and vendor). Plain stand-in: no monitoring vendor is
 * called; each tracker only counts and logs the clicks and exposures reported to it.
 */
public class ThirdPartyStat {
    private static final String TAG = "ThirdPartyStat";
    private static final ThirdPartyStat INSTANCE = new ThirdPartyStat();

    private final Map<String, Tracker> trackers = new HashMap<>();

    public static ThirdPartyStat getInstance() {
        return INSTANCE;
    }

    public synchronized Tracker getTracker(String scene, String vendor) {
        String key = scene + "/" + vendor;
        Tracker tracker = trackers.get(key);
        if (tracker == null) {
            tracker = new Tracker(key);
            trackers.put(key, tracker);
        }
        return tracker;
    }

    public static class Tracker {
        private final String key;
        private int clicks;
        private int exposures;

        Tracker(String key) {
            this.key = key;
        }

        public synchronized void trackClick(String url, boolean deepLink) {
            clicks++;
            Log.d(TAG, key + " click #" + clicks + " url=" + url + " deepLink=" + deepLink);
        }

        public synchronized void trackExposure(String url) {
            exposures++;
            Log.d(TAG, key + " exposure #" + exposures + " url=" + url);
        }

        /** trackClick under the name the js api handlers use. */
        public void click(String url, boolean deepLink) {
            trackClick(url, deepLink);
        }

        /** trackExposure under the name the js api handlers use. */
        public void expose(String url) {
            trackExposure(url);
        }
    }
}
