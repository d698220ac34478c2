package statkeys;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Stat events of the settings page (privacy items). Each is on "page_setting", named after the
 * item and its action, with spm "a2s0k.setting.privacy.<event>".
 */
public final class PrivacyStatKeys {
    private static final String PAGE = "page_setting";

    public static final StatEvent DO_NOT_TRACK_CLICK = StatEvent.create(PAGE, "do_not_track_click",
            SpmUtils.withPrefix("setting.privacy.do_not_track_click"));
    public static final StatEvent THIRD_PARTY_COOKIE_CLICK = StatEvent.create(PAGE, "third_party_cookie_click",
            SpmUtils.withPrefix("setting.privacy.third_party_cookie_click"));

    private PrivacyStatKeys() {
    }
}
