package app.stat4;

import java.util.HashMap;
import java.util.Map;

/**
 * One statistics event: the page it belongs to, the event id, its spm position, the event category (ev_ct)
 * and extra parameters. StatAgent reads these when it sends the event; the factories differ only in name.
 */
public class StatEvent {

    private final String pageName;
    private String eventId;
    private final String spm;
    private final String evCt;
    private final Map<String, String> extras;

    public StatEvent(String pageName, String eventId, String spm, String evCt, Map<String, String> extras) {
        this.pageName = pageName;
        this.eventId = eventId;
        this.spm = spm;
        this.evCt = evCt;
        this.extras = extras != null ? new HashMap<>(extras) : new HashMap<>();
    }

    public String getPageName() {
        return pageName;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventName(String eventName) {
        setEventId(eventName);
    }

    public String getSpm() {
        return spm;
    }

    public String getEvCt() {
        return evCt;
    }

    public String getEventCategory() {
        return getEvCt();
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "StatEvent{" + pageName + ", " + eventId + ", " + spm + ", ev_ct=" + evCt + ", " + extras + "}";
    }

    public static StatEvent create(String pageName, String spm) {
        return new StatEvent(pageName, null, spm, null, null);
    }

    public static StatEvent ofPage(String pageName, String spm) {
        return new StatEvent(pageName, null, spm, null, null);
    }

    public static StatEvent create(String pageName, String eventId, String spm) {
        return new StatEvent(pageName, eventId, spm, null, null);
    }

    public static StatEvent build(String pageName, String eventId, String spm) {
        return new StatEvent(pageName, eventId, spm, null, null);
    }

    public static StatEvent of(String pageName, String eventId, String spm) {
        return new StatEvent(pageName, eventId, spm, null, null);
    }

    public static StatEvent createCustom(String pageName, String eventId, String spm) {
        return new StatEvent(pageName, eventId, spm, null, null);
    }

    public static StatEvent createEvent(String pageName, String eventId, String spm) {
        return new StatEvent(pageName, eventId, spm, null, null);
    }

    public static StatEvent createSimple(String pageName, String eventId, String spm) {
        return new StatEvent(pageName, eventId, spm, null, null);
    }

    public static StatEvent g(String pageName, String eventId, String spm) {
        return new StatEvent(pageName, eventId, spm, null, null);
    }

    public static StatEvent create(String pageName, String eventId, String spm, String evCt) {
        return new StatEvent(pageName, eventId, spm, evCt, null);
    }

    public static StatEvent create(String pageName, String eventId, String spm, Map<String, String> extras) {
        return new StatEvent(pageName, eventId, spm, null, extras);
    }

    public static StatEvent create(String pageName, String eventId, String spm, StatParamsBuilder params) {
        return new StatEvent(pageName, eventId, spm, null, params != null ? params.getParams() : null);
    }

    public static StatEvent createWithCategory(String pageName, String eventId, String spm, String evCt) {
        return new StatEvent(pageName, eventId, spm, evCt, null);
    }

    public static StatEvent createWithCategory(String pageName, String eventId, String spm, Map<String, String> extras) {
        return new StatEvent(pageName, eventId, spm, null, extras);
    }

    public static StatEvent createWithCategory(String pageName, String eventId, String spm, StatParamsBuilder params) {
        return new StatEvent(pageName, eventId, spm, null, params != null ? params.getParams() : null);
    }

    public static StatEvent build(String pageName, String eventId, String spm, String evCt) {
        return new StatEvent(pageName, eventId, spm, evCt, null);
    }

    public static StatEvent build(String pageName, String eventId, String spm, Map<String, String> extras) {
        return new StatEvent(pageName, eventId, spm, null, extras);
    }

    public static StatEvent build(String pageName, String eventId, String spm, StatParamsBuilder params) {
        return new StatEvent(pageName, eventId, spm, null, params != null ? params.getParams() : null);
    }

    public static StatEvent of(String pageName, String eventId, String spm, String evCt) {
        return new StatEvent(pageName, eventId, spm, evCt, null);
    }

    public static StatEvent of(String pageName, String eventId, String spm, Map<String, String> extras) {
        return new StatEvent(pageName, eventId, spm, null, extras);
    }

    public static StatEvent of(String pageName, String eventId, String spm, StatParamsBuilder params) {
        return new StatEvent(pageName, eventId, spm, null, params != null ? params.getParams() : null);
    }

    public static StatEvent buildEvent(String pageName, String eventId, String spm, String evCt) {
        return new StatEvent(pageName, eventId, spm, evCt, null);
    }

    public static StatEvent buildEvent(String pageName, String eventId, String spm, Map<String, String> extras) {
        return new StatEvent(pageName, eventId, spm, null, extras);
    }

    public static StatEvent buildEvent(String pageName, String eventId, String spm, StatParamsBuilder params) {
        return new StatEvent(pageName, eventId, spm, null, params != null ? params.getParams() : null);
    }

    public static StatEvent buildWithCategory(String pageName, String eventId, String spm, String evCt) {
        return new StatEvent(pageName, eventId, spm, evCt, null);
    }

    public static StatEvent buildWithCategory(String pageName, String eventId, String spm, Map<String, String> extras) {
        return new StatEvent(pageName, eventId, spm, null, extras);
    }

    public static StatEvent buildWithCategory(String pageName, String eventId, String spm, StatParamsBuilder params) {
        return new StatEvent(pageName, eventId, spm, null, params != null ? params.getParams() : null);
    }

    public static StatEvent ofCategory(String pageName, String eventId, String spm, String evCt) {
        return new StatEvent(pageName, eventId, spm, evCt, null);
    }

    public static StatEvent ofCategory(String pageName, String eventId, String spm, Map<String, String> extras) {
        return new StatEvent(pageName, eventId, spm, null, extras);
    }

    public static StatEvent ofCategory(String pageName, String eventId, String spm, StatParamsBuilder params) {
        return new StatEvent(pageName, eventId, spm, null, params != null ? params.getParams() : null);
    }

    public static StatEvent createWithType(String pageName, String eventId, String spm, String evCt) {
        return new StatEvent(pageName, eventId, spm, evCt, null);
    }

    public static StatEvent createWithType(String pageName, String eventId, String spm, Map<String, String> extras) {
        return new StatEvent(pageName, eventId, spm, null, extras);
    }

    public static StatEvent createWithType(String pageName, String eventId, String spm, StatParamsBuilder params) {
        return new StatEvent(pageName, eventId, spm, null, params != null ? params.getParams() : null);
    }

    public static StatEvent createWithSource(String pageName, String eventId, String spm, String evCt) {
        return new StatEvent(pageName, eventId, spm, evCt, null);
    }

    public static StatEvent createWithSource(String pageName, String eventId, String spm, Map<String, String> extras) {
        return new StatEvent(pageName, eventId, spm, null, extras);
    }

    public static StatEvent createWithSource(String pageName, String eventId, String spm, StatParamsBuilder params) {
        return new StatEvent(pageName, eventId, spm, null, params != null ? params.getParams() : null);
    }

    public static StatEvent createWithPage(String pageName, String eventId, String spm, String evCt) {
        return new StatEvent(pageName, eventId, spm, evCt, null);
    }

    public static StatEvent createWithPage(String pageName, String eventId, String spm, Map<String, String> extras) {
        return new StatEvent(pageName, eventId, spm, null, extras);
    }

    public static StatEvent createWithPage(String pageName, String eventId, String spm, StatParamsBuilder params) {
        return new StatEvent(pageName, eventId, spm, null, params != null ? params.getParams() : null);
    }

    public static StatEvent ofWithSource(String pageName, String eventId, String spm, String evCt) {
        return new StatEvent(pageName, eventId, spm, evCt, null);
    }

    public static StatEvent ofWithSource(String pageName, String eventId, String spm, Map<String, String> extras) {
        return new StatEvent(pageName, eventId, spm, null, extras);
    }

    public static StatEvent ofWithSource(String pageName, String eventId, String spm, StatParamsBuilder params) {
        return new StatEvent(pageName, eventId, spm, null, params != null ? params.getParams() : null);
    }

    public static StatEvent createCustom(String pageName, String eventId, String spm, String evCt) {
        return new StatEvent(pageName, eventId, spm, evCt, null);
    }

    public static StatEvent createCustom(String pageName, String eventId, String spm, Map<String, String> extras) {
        return new StatEvent(pageName, eventId, spm, null, extras);
    }

    public static StatEvent createCustom(String pageName, String eventId, String spm, StatParamsBuilder params) {
        return new StatEvent(pageName, eventId, spm, null, params != null ? params.getParams() : null);
    }

    public static StatEvent createEvent(String pageName, String eventId, String spm, String evCt) {
        return new StatEvent(pageName, eventId, spm, evCt, null);
    }

    public static StatEvent createEvent(String pageName, String eventId, String spm, Map<String, String> extras) {
        return new StatEvent(pageName, eventId, spm, null, extras);
    }

    public static StatEvent createEvent(String pageName, String eventId, String spm, StatParamsBuilder params) {
        return new StatEvent(pageName, eventId, spm, null, params != null ? params.getParams() : null);
    }

    public static StatEvent createWithArgs(String pageName, String eventId, String spm, String evCt) {
        return new StatEvent(pageName, eventId, spm, evCt, null);
    }

    public static StatEvent createWithArgs(String pageName, String eventId, String spm, Map<String, String> extras) {
        return new StatEvent(pageName, eventId, spm, null, extras);
    }

    public static StatEvent createWithArgs(String pageName, String eventId, String spm, StatParamsBuilder params) {
        return new StatEvent(pageName, eventId, spm, null, params != null ? params.getParams() : null);
    }

    public static StatEvent createWithParams(String pageName, String eventId, String spm, String evCt) {
        return new StatEvent(pageName, eventId, spm, evCt, null);
    }

    public static StatEvent createWithParams(String pageName, String eventId, String spm, Map<String, String> extras) {
        return new StatEvent(pageName, eventId, spm, null, extras);
    }

    public static StatEvent createWithParams(String pageName, String eventId, String spm, StatParamsBuilder params) {
        return new StatEvent(pageName, eventId, spm, null, params != null ? params.getParams() : null);
    }

    public static StatEvent createWithCt(String pageName, String eventId, String spm, String evCt) {
        return new StatEvent(pageName, eventId, spm, evCt, null);
    }

    public static StatEvent createWithCt(String pageName, String eventId, String spm, Map<String, String> extras) {
        return new StatEvent(pageName, eventId, spm, null, extras);
    }

    public static StatEvent createWithCt(String pageName, String eventId, String spm, StatParamsBuilder params) {
        return new StatEvent(pageName, eventId, spm, null, params != null ? params.getParams() : null);
    }
}
