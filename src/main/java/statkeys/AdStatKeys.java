package statkeys;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Stat events of the settings page (ad filter items). Each is on "page_setting", named after the
 * item and its action, with spm "a2s0k.setting.ad.<event>".
 */
public final class AdStatKeys {
    private static final String PAGE = "page_setting";

    public static final StatEvent AD_FILTER_SWITCH = StatEvent.create(PAGE, "ad_filter_switch",
            SpmUtils.withPrefix("setting.ad.ad_filter_switch"));

    private AdStatKeys() {
    }
}
