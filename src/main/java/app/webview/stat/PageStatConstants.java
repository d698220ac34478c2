/*
 * Defines one StatEvent per page event kind. All seven share the page name "Page_external_web",
 * the same SpmUtils value and "sm_viewport", and differ only in the action name. Each
 * Send*StatTask picks one of them; all are built once, when the class initialises.
 */
package app.webview.stat;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class PageStatConstants {
    public static final StatEvent zoomEvent = StatEvent.create("Page_external_web", "zoom", SpmUtils.withPrefixAndTwoParts("9132271", "0", "0"), "sm_viewport");
    public static final StatEvent scrollStartEvent = StatEvent.create("Page_external_web", "scroll_start", SpmUtils.withPrefixAndTwoParts("9132271", "0", "0"), "sm_viewport");
    public static final StatEvent scrollEndEvent = StatEvent.create("Page_external_web", "scroll_end", SpmUtils.withPrefixAndTwoParts("9132271", "0", "0"), "sm_viewport");
    public static final StatEvent loadEvent = StatEvent.create("Page_external_web", "load", SpmUtils.withPrefixAndTwoParts("9132271", "0", "0"), "sm_viewport");
    public static final StatEvent hiddenEvent = StatEvent.create("Page_external_web", "hidden", SpmUtils.withPrefixAndTwoParts("9132271", "0", "0"), "sm_viewport");
    public static final StatEvent visibleEvent = StatEvent.create("Page_external_web", "visible", SpmUtils.withPrefixAndTwoParts("9132271", "0", "0"), "sm_viewport");
    public static final StatEvent leaveEvent = StatEvent.create("Page_external_web", "leave", SpmUtils.withPrefixAndTwoParts("9132271", "0", "0"), "sm_viewport");
}
