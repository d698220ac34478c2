package statdef;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Stat events of the manual ad-filter rule pages.
 */
public final class ManualAdFilterStatDef {

    /** Actions on the list of the user's ad-filter rules (the action is in the "click" parameter). */
    public static final StatEvent PAGE_RULE_LIST = StatEvent.create("page_adfilter_rule_list", "rule_list_click",
            SpmUtils.buildSpm("adfilter_rule_list", "list", "click"), "adfilter");

    private ManualAdFilterStatDef() {
    }
}
