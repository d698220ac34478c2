package historystat;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Stat events of the history page. They share the page name of the bookmark and history page
 * and its SPM prefix, with the category "history".
 */
public class HistoryStatDefs {
    private static final String PAGE = "Page_set_bookmark";
    private static final String SPM_PREFIX = "9456956";

    public static final StatEvent historyClearAllClick = StatEvent.create(PAGE, "history_clear_all_click", SpmUtils.withPrefixAndTwoParts(SPM_PREFIX, "history", "clear_all_click"), "history");
    public static final StatEvent searchStart = StatEvent.create(PAGE, "history-search_start", SpmUtils.withPrefixAndTwoParts(SPM_PREFIX, "history", "search_start"));
    public static final StatEvent searchSignOff = StatEvent.create(PAGE, "history-search_sign_off", SpmUtils.withPrefixAndTwoParts(SPM_PREFIX, "history", "search_sign_off"));
    public static final StatEvent linkItemShow = StatEvent.create(PAGE, "history_link_item_show", SpmUtils.withPrefixAndTwoParts(SPM_PREFIX, "history", "link_item_show"), "history");
}
