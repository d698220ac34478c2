/*
 * Static front for StatAgent: each track method forwards to the StatAgent method of the same name
 * while a delegate is stored, and drops the call otherwise. The stored TrackingMarker is never
 * passed to StatAgent. It is used only by flush, which casts it to TrackingMarkerImpl, so a
 * delegate of another type cannot be flushed.
 */
package app.stat4;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.TrackingMarkerImpl;

import java.util.HashMap;
import java.util.Map;

public class StatDelegate {
    // events reach StatAgent only once a delegate has been set
    private static TrackingMarker delegate;

    public static void flush() {
        if (delegate != null) {
            ((TrackingMarkerImpl) delegate).flush();
        }
    }

    /**
     * Passing null turns forwarding off again. Calls made without a delegate are not queued for
     * later.
     */
    public static void setDelegate(TrackingMarker trackingMarker) {
        delegate = trackingMarker;
    }

    public static void trackEvent(String page, String event, HashMap<String, String> params) {
        if (delegate != null) {
            StatAgent.trackEvent(page, event, params);
        }
    }

    public static void trackBySpan(StatEvent statEvent, Map<String, String> params) {
        if (delegate != null) {
            StatAgent.trackBySpan(statEvent, params);
        }
    }

    public static void trackWithCode(int code, StatEvent statEvent, Map<String, String> params) {
        if (delegate != null) {
            StatAgent.trackWithCode(code, statEvent, params);
        }
    }

    public static void trackNamed(String name, Map<String, String> params) {
        if (delegate != null) {
            StatAgent.trackNamed(name, params);
        }
    }

    public static void trackWithMap(StatEvent statEvent, Map<String, String> params) {
        if (delegate != null) {
            StatAgent.trackWithMap(statEvent, params);
        }
    }

}
