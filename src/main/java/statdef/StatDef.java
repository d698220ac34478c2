package statdef;

import java.util.Map;

import app.stat4.StatEvent;

/**
 * A stat event defined once and reported many times (page, event id, spm); StatDef.create(...)
 * is StatEvent.create(...).
 */
public class StatDef extends StatEvent {

    public StatDef(String pageName, String eventId, String spm) {
        super(pageName, eventId, spm, null, null);
    }

    public StatDef(String pageName, String eventId, String spm, String evCt, Map<String, String> extras) {
        super(pageName, eventId, spm, evCt, extras);
    }
}
