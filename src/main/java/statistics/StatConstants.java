package statistics;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Shared stat events: DEFAULT_VALUE is the generic custom event whose category and action travel in its
 * parameters ("ev_ct", "ev_ac").
 */
public final class StatConstants {

    public static final StatEvent DEFAULT_VALUE = StatEvent.create("page_default", "custom_event",
            SpmUtils.buildSpm("default", "custom", "event"));

    private StatConstants() {
    }
}
