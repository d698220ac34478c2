/*
 * Stat event constants for the visual sort page. All share the page name page_visual_sort, and
 * each has its own event name and a dotted spm joined from four parts. PageShowStatTask sends
 * PAGE_SHOW_STAT as an exposure. The other three are sent as clicks by the sort-switch, delete and
 * complete-click tasks.
 */
package app.reorder;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class VisualSortStats {
    public static final StatEvent PAGE_SHOW_STAT = StatEvent.create(
            "page_visual_sort",
            "sort_page_show",
            SpmUtils.joinWithDots("visual", "sort", "page", "show")
    );

    public static final StatEvent SWITCH_COMPLETE_STAT = StatEvent.create(
            "page_visual_sort",
            "sort_switch_complete",
            SpmUtils.joinWithDots("visual", "sort", "sort_switch", "complete")
    );

    public static final StatEvent DELETE_COMPLETE_STAT = StatEvent.create(
            "page_visual_sort",
            "sort_page_delete_complete",
            SpmUtils.joinWithDots("visual", "sort", "delete", "complete")
    );

    public static final StatEvent COMPLETE_CLICK_STAT = StatEvent.create(
            "page_visual_sort",
            "sort_page_complete_click",
            SpmUtils.joinWithDots("visual", "sort", "page_complete", "click")
    );

}
