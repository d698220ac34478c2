package statkeys;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Stat events of the settings page (video float window items). Each is on "page_setting", named after the
 * item and its action, with spm "a2s0k.setting.videofloat.<event>".
 */
public final class VideoFloatStatKeys {
    private static final String PAGE = "page_setting";

    public static final StatEvent FLOAT_OUTSIDE_CLICK = StatEvent.create(PAGE, "float_outside_click",
            SpmUtils.withPrefix("setting.videofloat.float_outside_click"));

    private VideoFloatStatKeys() {
    }
}
