// Stand-in for the maker's app-monitor SDK (not served by any registry): the kinds of monitor events, with
// their event ids.
package com.alibaba.appmonitor.event;

public enum EventType {
    ALARM(65501, "alarmData"), COUNTER(65502, "counterData"), STAT(65503, "statData");

    private final int mEventId;
    private final String mAggregateKey;

    EventType(int eventId, String aggregateKey) {
        mEventId = eventId;
        mAggregateKey = aggregateKey;
    }

    public int getEventId() {
        return mEventId;
    }

    /** The name under which aggregated data of this kind is sent. */
    public String getAggregateEventArgsKey() {
        return mAggregateKey;
    }

    public static EventType getEventType(int eventId) {
        for (EventType t : values()) {
            if (t.mEventId == eventId) {
                return t;
            }
        }
        return null;
    }
}
