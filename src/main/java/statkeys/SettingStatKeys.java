package statkeys;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Stat events of the settings page (general items). Each is on "page_setting", named after the
 * item and its action, with spm "a2s0k.setting.setting.<event>".
 */
public final class SettingStatKeys {
    private static final String PAGE = "page_setting";

    public static final StatEvent ACCOUNT_INFO_CLICK = StatEvent.create(PAGE, "account_info_click",
            SpmUtils.withPrefix("setting.setting.account_info_click"));
    public static final StatEvent BOTTOM_MSG_SWITCH = StatEvent.create(PAGE, "bottom_msg_switch",
            SpmUtils.withPrefix("setting.setting.bottom_msg_switch"));
    public static final StatEvent CRASH_RECOVERY_SWITCH = StatEvent.create(PAGE, "crash_recovery_switch",
            SpmUtils.withPrefix("setting.setting.crash_recovery_switch"));
    public static final StatEvent DOWNLOAD_PATH_CLICK = StatEvent.create(PAGE, "download_path_click",
            SpmUtils.withPrefix("setting.setting.download_path_click"));
    public static final StatEvent DOWNLOAD_SETTING_CLICK = StatEvent.create(PAGE, "download_setting_click",
            SpmUtils.withPrefix("setting.setting.download_setting_click"));
    public static final StatEvent INTEGRATE_CARD_SWITCH = StatEvent.create(PAGE, "integrate_card_switch",
            SpmUtils.withPrefix("setting.setting.integrate_card_switch"));
    public static final StatEvent PASSWORD_BOX_CLICK = StatEvent.create(PAGE, "password_box_click",
            SpmUtils.withPrefix("setting.setting.password_box_click"));
    public static final StatEvent PUSH_OFF = StatEvent.create(PAGE, "push_off",
            SpmUtils.withPrefix("setting.setting.push_off"));
    public static final StatEvent PUSH_ON = StatEvent.create(PAGE, "push_on",
            SpmUtils.withPrefix("setting.setting.push_on"));
    public static final StatEvent PUSH_SWITCH = StatEvent.create(PAGE, "push_switch",
            SpmUtils.withPrefix("setting.setting.push_switch"));
    public static final StatEvent SCREENSHOT_TOOLS_SWITCH = StatEvent.create(PAGE, "screenshot_tools_switch",
            SpmUtils.withPrefix("setting.setting.screenshot_tools_switch"));
    public static final StatEvent THEME_MODE_CLICK = StatEvent.create(PAGE, "theme_mode_click",
            SpmUtils.withPrefix("setting.setting.theme_mode_click"));
    public static final StatEvent VIDEO_SETTING_CLICK = StatEvent.create(PAGE, "video_setting_click",
            SpmUtils.withPrefix("setting.setting.video_setting_click"));
    public static final StatEvent WIPE_CACHE_CLICK = StatEvent.create(PAGE, "wipe_cache_click",
            SpmUtils.withPrefix("setting.setting.wipe_cache_click"));

    private SettingStatKeys() {
    }
}
