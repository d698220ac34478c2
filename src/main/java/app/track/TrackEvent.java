package app.track;

import java.util.Map;

/**
 * One behaviour event as DataCollector records it (commit / update), stores through a BehaviorRecord and
 * hands to its listeners: the event type, its subtype (the target), the category and the event data.
 */
public class TrackEvent {

    public String type;

    public String subtype;

    public String category;

    public Map<String, Object> data;

    /** When the event was collected (creation time, ms). */
    public long collectTime = System.currentTimeMillis();

    @Override
    public String toString() {
        return "TrackEvent{type=" + type + ", subtype=" + subtype + ", category=" + category + ", data=" + data + "}";
    }
}
