/*
 * Buffers JSON entries per event key until a caller drains them, and records when each key was
 * last sent so that repeats inside a configured gap can be throttled. The buffer methods
 * synchronize on the instance. The timestamps live in a concurrent map and are read and written
 * without that lock. isThrottled only reads the time; the gap starts only when recordTime is
 * called.
 */
package app.highway;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.highway.config.HighwayConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.data2.JsonEntry;

public class EventStorage {

    private Map<String, List<JsonEntry>> events = new HashMap<>();
    private Map<String, Long> eventTimes = new ConcurrentHashMap<>();

    public synchronized void addEvent(String eventKey, JsonEntry highwayEvent) {
        if (TextUtils.isEmpty(eventKey)) {
            Log.e("HighwayEventStorage", "addEvent: eventName is empty");
            return;
        }
        if (highwayEvent == null) {
            Log.e("HighwayEventStorage", "addEvent: highwayEvent is null");
            return;
        }
        List<JsonEntry> list = events.get(eventKey);
        if (list == null) {
            list = new LinkedList<>();
            events.put(eventKey, list);
        }
        list.add(highwayEvent);
    }

    public synchronized List<JsonEntry> dumpEvents(String eventKey) {
        if (TextUtils.isEmpty(eventKey)) {
            Log.e("HighwayEventStorage", "dumpList: eventName is empty");
            return null;
        }

        // An unknown key gives null, while a key drained before gives an empty list, because lists
        // stay in the map after being cleared.
        List<JsonEntry> list = events.get(eventKey);
        if (list == null) {
            return null;
        }
        // A copy is returned, so entries added after this call land in the cleared stored list,
        // not in the result.
        List<JsonEntry> result = new LinkedList<>();
        result.addAll(list);
        list.clear();
        return result;
    }

    public synchronized int eventCount(String eventKey) {
        if (TextUtils.isEmpty(eventKey)) {
            Log.e("HighwayEventStorage", "getSize: eventName is empty");
            return 0;
        }
        List<JsonEntry> list = events.get(eventKey);
        return list != null ? list.size() : 0;
    }

    public boolean isThrottled(String eventKey) {
        if (TextUtils.isEmpty(eventKey)) {
            Log.e("HighwayEventStorage", "isTimeGapInvalid: eventName is empty");
            // An empty key is reported as throttled.
            return true;
        }
        Long time = eventTimes.get(eventKey);
        if (time == null || time == 0) {
            return false;
        }
        // configured gap is in seconds
        long gap = (long) (HighwayConfig.getInstance().getEventTimeGap(eventKey) * 1000.0F);
        // The cast makes gap a whole number of milliseconds: a configured 1.5 gives 1500, so an
        // event recorded 1000 ms ago is still throttled.
        if (System.currentTimeMillis() - time < gap) {
            return true;
        }
        return false;
    }

    public void recordTime(String eventKey) {
        if (TextUtils.isEmpty(eventKey)) {
            Log.e("HighwayEventStorage", "recordTime: eventName is empty");
            return;
        }
        eventTimes.put(eventKey, System.currentTimeMillis());
    }

}
