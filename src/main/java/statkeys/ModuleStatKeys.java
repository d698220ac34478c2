package statkeys;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Stat events of the settings page (display and module items). Each is on "page_setting", named after the
 * item and its action, with spm "a2s0k.setting.module.<event>".
 */
public final class ModuleStatKeys {
    private static final String PAGE = "page_setting";

    public static final StatEvent ADAPT_SCREEN_SWITCH = StatEvent.create(PAGE, "adapt_screen_switch",
            SpmUtils.withPrefix("setting.module.adapt_screen_switch"));
    public static final StatEvent APP_WIDGET_CLICK = StatEvent.create(PAGE, "app_widget_click",
            SpmUtils.withPrefix("setting.module.app_widget_click"));
    public static final StatEvent DARK_MODE_CLICK = StatEvent.create(PAGE, "dark_mode_click",
            SpmUtils.withPrefix("setting.module.dark_mode_click"));
    public static final StatEvent DOODLE_SETTING_CLICK = StatEvent.create(PAGE, "doodle_setting_click",
            SpmUtils.withPrefix("setting.module.doodle_setting_click"));
    public static final StatEvent FONT_SIZE_CLICK = StatEvent.create(PAGE, "font_size_click",
            SpmUtils.withPrefix("setting.module.font_size_click"));
    public static final StatEvent TOOLBAR_SETTING_CLICK = StatEvent.create(PAGE, "toolbar_setting_click",
            SpmUtils.withPrefix("setting.module.toolbar_setting_click"));

    private ModuleStatKeys() {
    }
}
