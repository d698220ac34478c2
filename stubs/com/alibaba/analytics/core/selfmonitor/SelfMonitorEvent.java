// Stand-in for the maker's analytics SDK (not served by any registry): an event about the SDK itself: monitor point (a), kind (b),
// argument (c) and value (d).
package com.alibaba.analytics.core.selfmonitor;

import com.alibaba.appmonitor.event.EventType;

public class SelfMonitorEvent {
    public String a;
    public EventType b;
    public String c;
    public Double d;

    public SelfMonitorEvent(String monitorPoint, EventType type, String arg, Double value) {
        a = monitorPoint;
        b = type;
        c = arg;
        d = value;
    }
}
