/*
 * Keeps one pooled event object per register record, creating it on first request and reusing it
 * after that. For STAT events, obtainEvent looks the record up in RecordCache; for other types it
 * borrows a temporary record from ObjectPool to use as a lookup key. That borrowed record goes
 * back to the pool unless it became a new map key. clean recycles every stored event and empties
 * the map, and fill rebuilds the map if it is null, matching the pool's clean and fill cycle.
 */
package stats;

import com.alibaba.appmonitor.event.EventType;
import com.alibaba.appmonitor.event.d_2;

import app.pool2.ObjectPool;
import app.pool2.Poolable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventPool implements Poolable {
    private Map<RegisterRecord, d_2> entries = Collections.synchronizedMap(new HashMap<RegisterRecord, d_2>());

    public EventPool() {
    }

    public d_2 obtainEvent(Integer type, String module, String monitorPoint, String tag,
                           Class<? extends d_2> clazz) {
        boolean shouldRecycle = false;
        RegisterRecord record = null;
        if (type == EventType.STAT.getEventId()) {
            // STAT records come from the shared RecordCache, so they are never recycled here.
            record = RecordCache.getInstance().find(module, monitorPoint);
        } else {
            // The record is filled with module, monitorPoint and tag, the three fields its equals
            // and hashCode compare, so it can match an existing key.
            record = ObjectPool.getInstance().obtain(RegisterRecord.class, module, monitorPoint, tag);
            shouldRecycle = true;
        }
        d_2 event = null;
        if (record != null) {
            // A hit means the borrowed record only served as a lookup key and can go back to the
            // pool.
            if (entries.containsKey(record)) {
                event = entries.get(record);
            } else {
                synchronized (EventPool.class) {
                    event = ObjectPool.getInstance().obtain(clazz, type, module, monitorPoint, tag);
                    entries.put(record, event);
                }
                // 新记录作为键保留在表中，不能回收
                shouldRecycle = false;
            }
            if (shouldRecycle) {
                ObjectPool.getInstance().recycle(record);
            }
        }
        // Null when no record is found, e.g. a STAT module and monitor point that are not
        // registered.
        return event;
    }

    public List<d_2> getEvents() {
        // Returns a copy, so later map changes do not alter the returned list.
        return new ArrayList<d_2>(entries.values());
    }

    @Override
    public void clean() {
        Collection<d_2> eventSet = entries.values();
        for (d_2 event : eventSet) {
            ObjectPool.getInstance().recycle(event);
        }
        entries.clear();
    }

    @Override
    public void fill(Object... params) {
        if (entries == null) {
            entries = Collections.synchronizedMap(new HashMap<RegisterRecord, d_2>());
        }
    }
}
