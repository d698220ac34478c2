package settingstat;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Stat events of the home toolbar setting page (page "Page_set_quantum", spm "set_quantum").
 */
public final class HomeToolbarEvent {
    /**
     * A home toolbar mode was picked; sent with "hometype" = "normal" or "quantum".
     * GUESS: the event id; page name and spm are the window's own.
     */
    public static final StatEvent HOME_TYPE = StatEvent.create("Page_set_quantum", "hometype_click",
            SpmUtils.withPrefixAndTwoParts("set_quantum", "hometype", "click"));

    private HomeToolbarEvent() {
    }
}
