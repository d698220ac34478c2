/*
 * Turns one aggregated statistics event into a log record with event id 6699 and stores it through
 * LogStoreMgr. reportAggregate() fills a pooled f_2 with the dimension map and a JSON payload of
 * meta, event id and data. persistLog() then wraps that f_2 in an AnalyticsEvent, hands it to the
 * store and recycles it into the pool.
 */
package stats6;

import com.alibaba.analytics.core.model.LogField;
import com.alibaba.analytics.core.store.LogStoreMgr;
import com.alibaba.appmonitor.event.EventType;
import com.alibaba.appmonitor.event.d_2;
import com.alibaba.appmonitor.event.f_2;
import com.alibaba.appmonitor.model.UTDimensionValueSet;
import com.alibaba.appmonitor.pool.ReuseJSONArray;
import com.alibaba.fastjson.JSON;

import analytics.event.AnalyticsEvent;
import q6.EventMeta;
import app.pool2.ObjectPool;

import java.util.HashMap;

public class EventStatsReporter {

    /**
     * 具体的上报逻辑
     */
    @SuppressWarnings("unchecked")
    public static void reportAggregate(UTDimensionValueSet aggregateHashMap, d_2 statEvent) {
        Integer eventId = aggregateHashMap.getEventId();
        // Without an event id, nothing is reported and statEvent is not recycled.
        if (eventId != null) {
            EventType type = EventType.getEventType(eventId);
            f_2 cr = ObjectPool.getInstance().obtain(f_2.class);
            cr.a = 6699;
            cr.b = statEvent.a;
            cr.c = statEvent.b;

            // Common values go in first, so dimension entries with the same keys overwrite them;
            // commitDay is then dropped from the merged map.
            cr.d.putAll(com.alibaba.appmonitor.delegate.a_2.b());
            if (aggregateHashMap.getMap() != null) {
                cr.d.putAll(aggregateHashMap.getMap());
                cr.d.remove("commitDay");
            }
            HashMap<String, Object> aggregateEventDataMap = new HashMap<String, Object>();
            aggregateEventDataMap.put("meta", EventMeta.getMeta());
            aggregateEventDataMap.put("_event_id", eventId);
            ReuseJSONArray jsonArray = ObjectPool.getInstance().obtain(ReuseJSONArray.class);
            // statEvent's data is added to the array before statEvent goes back to the pool, since
            // a recycled object may be handed out again.
            jsonArray.add(statEvent.b());
            ObjectPool.getInstance().recycle(statEvent);
            aggregateEventDataMap.put("data", jsonArray);

            // The payload is serialized while the pooled array is still held. The array is
            // recycled only after persistLog.
            cr.d.put(type.getAggregateEventArgsKey(), JSON.toJSONString(aggregateEventDataMap));
            cr.d.put(LogField.EVENTID.toString(), String.valueOf(6699));

            persistLog(cr);
            ObjectPool.getInstance().recycle(jsonArray);
        }
    }

    /**
     * cr is recycled after the store call, so callers must not touch it afterwards.
     */
    public static void persistLog(f_2 cr) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent(null, String.valueOf(cr.a), cr.b, cr.c, null, cr.d);
        LogStoreMgr.g().d(analyticsEvent);
        ObjectPool.getInstance().recycle(cr);
    }
}
