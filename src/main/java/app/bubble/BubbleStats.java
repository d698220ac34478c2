/*
 * Defines four stat events, show and click for each of two pages. Each is built from a page name,
 * an event name and a prefixed three-part identifier.
 */
package app.bubble;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class BubbleStats {
    /**
     * The home and external events differ only in page name and prefix; each show/click pair
     * shares one page.
     */
    public static final StatEvent HOME_SHOW = StatEvent.create(
            "Page_home_default",
            "bubble_show",
            SpmUtils.withPrefixAndTwoParts("8937521", "bubble", "bubble_show")
    );

    public static final StatEvent EXTERNAL_SHOW = StatEvent.create(
            "Page_external_web",
            "bubble_show",
            SpmUtils.withPrefixAndTwoParts("9132271", "bubble", "bubble_show")
    );

    public static final StatEvent HOME_CLICK = StatEvent.create(
            "Page_home_default",
            "bubble_click",
            SpmUtils.withPrefixAndTwoParts("8937521", "bubble", "bubble_click")
    );
    public static final StatEvent EXTERNAL_CLICK = StatEvent.create(
            "Page_external_web",
            "bubble_click",
            SpmUtils.withPrefixAndTwoParts("9132271", "bubble", "bubble_click")
    );
}
