/*
 * Holds the page name, SDK type, extra key/value map and event id of one event, with a getter and
 * setter for each. The setters store what they are given, so the extras map is shared with the
 * caller rather than copied. The constructor fills a local set of key names, but the set is not
 * kept in a field and the fields stay null until set.
 */
package com.uc.application.pelvedor.cep;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EventInfo {

    private String pageName;
    private String sdkType;
    private Map<String, String> extras;
    private String eventId;

    public EventInfo() {
        Set<String> keys = new HashSet<>();
        keys.add("SDKTYPE");
        keys.add("PAGE");
        keys.add("ARG1");
        keys.add("ARG2");
        keys.add("ARG3");
        keys.add("ARGS");
        keys.add("EVENTID");
        keys.add("_priority");
    }

    public String getPageName() {
        return pageName;
    }

    public String getSdkType() {
        return sdkType;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getEventId() {
        return eventId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
