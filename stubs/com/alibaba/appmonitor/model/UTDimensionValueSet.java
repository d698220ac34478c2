// Stand-in for the maker's app-monitor SDK (not served by any registry): dimension values with their event id.
package com.alibaba.appmonitor.model;

import java.util.HashMap;
import java.util.Map;

public class UTDimensionValueSet {
    private final Map<String, String> mMap = new HashMap<>();
    private Integer mEventId;

    public UTDimensionValueSet() {
    }

    public void setEventId(Integer eventId) {
        mEventId = eventId;
    }

    public Integer getEventId() {
        return mEventId;
    }

    public Map<String, String> getMap() {
        return mMap;
    }
}
