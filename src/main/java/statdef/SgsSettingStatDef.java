package statdef;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Stat event of the SGS (search suggestion) mode dialog of the settings page: a mode chosen or the
 * dialog cancelled (set_sgs, set_entry and set_type in the parameters).
 */
public final class SgsSettingStatDef {

    public static final StatEvent SGS_SELECT = StatEvent.create("page_setting", "sgs_select",
            SpmUtils.withPrefixAndTwoParts("setting", "sgs", "select"), "setting");

    private SgsSettingStatDef() {
    }
}
