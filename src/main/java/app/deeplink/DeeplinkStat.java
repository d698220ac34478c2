package app.deeplink;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Statistics of deeplinks opened from the home navigation: the result of handing one to another app, and the
 * backup url opened in its place.
 */
public final class DeeplinkStat {
    public static final StatEvent eventOpenResult = StatEvent.create("Page_home_default", "navi_deeplink_open_result",
            SpmUtils.withPrefixAndTwoParts("navi", "deeplink", "open_result"), "navigation");

    public static final StatEvent eventOpenUrl = StatEvent.create("Page_home_default", "navi_deeplink_open_url",
            SpmUtils.withPrefixAndTwoParts("navi", "deeplink", "open_url"), "navigation");

    private DeeplinkStat() {
    }
}
