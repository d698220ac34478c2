package statkeys;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Stat events of the settings page (voice assistant items). Each is on "page_setting", named after the
 * item and its action, with spm "a2s0k.setting.voice.<event>".
 */
public final class VoiceStatKeys {
    private static final String PAGE = "page_setting";

    public static final StatEvent AUTO_WAKE_SWITCH = StatEvent.create(PAGE, "auto_wake_switch",
            SpmUtils.withPrefix("setting.voice.auto_wake_switch"));
    public static final StatEvent FULL_DUPLEX_SWITCH = StatEvent.create(PAGE, "full_duplex_switch",
            SpmUtils.withPrefix("setting.voice.full_duplex_switch"));
    public static final StatEvent FUTURE_VERSION_SWITCH = StatEvent.create(PAGE, "future_version_switch",
            SpmUtils.withPrefix("setting.voice.future_version_switch"));
    public static final StatEvent VOICE_BUTTON_SWITCH = StatEvent.create(PAGE, "voice_button_switch",
            SpmUtils.withPrefix("setting.voice.voice_button_switch"));

    private VoiceStatKeys() {
    }
}
