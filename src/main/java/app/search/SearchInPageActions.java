/*
 * Defines the analytics events for the in-page search bar: opening it, moving to the previous
 * match, moving to the next match, and closing it. All four share one page name and one final
 * argument. Their spm paths are built from the same first segment plus a location and a control
 * name.
 */
package app.search;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class SearchInPageActions {

    /**
     * 网页内搜索入口
     */
    public final static StatEvent searchInPageAction =
            StatEvent.create("Page_external_web",
                    "search_in_page",
                    SpmUtils.build("9132271", "bottom", "search_in_page_bar"),
            "search_in_page");

    /**
     * 网页内搜索上一个
     */
    public final static StatEvent backwardAction =
            StatEvent.create("Page_external_web",
                    "backward",
                    SpmUtils.build("9132271", "search_in_page_bar", "backward"),
            "search_in_page");

    /**
     * Fired when the user moves to the next match in in-page search.
     */
    public final static StatEvent forwardAction =
            StatEvent.create("Page_external_web",
                    "forward",
                    SpmUtils.build("9132271", "search_in_page_bar", "forward"),
                    "search_in_page");
    //网页内搜索关闭
    public final static StatEvent closeAction =
            StatEvent.create("Page_external_web",
                    "close",
                    SpmUtils.build("9132271", "search_in_page_bar", "close"),
                    "search_in_page");
}
