package app.navigation2;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * The three events share one page name and category; the two tab events share the same spm parts
 * and differ only in event name.
 */
public class NaviContainerEvents {


    public static final StatEvent containerDisplayEvent = StatEvent.create("Page_navi_container", "container_display",
            SpmUtils.withPrefixAndTwoParts("navi_container", "container", "display"),
            "navigation");

    public static final StatEvent tabClickEvent = StatEvent.create("Page_navi_container", "tab_click",
            SpmUtils.withPrefixAndTwoParts("navi_container", "tabs", "tab"),
            "navigation");

    public static final StatEvent tabSwitchEvent = StatEvent.create("Page_navi_container", "tab_switch",
            SpmUtils.withPrefixAndTwoParts("navi_container", "tabs", "tab"),
            "navigation");
}
