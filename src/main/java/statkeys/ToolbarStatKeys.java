package statkeys;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Stat events of the settings page (toolbar items). Each is on "page_setting", named after the
 * item and its action, with spm "a2s0k.setting.toolbar.<event>".
 */
public final class ToolbarStatKeys {
    private static final String PAGE = "page_setting";

    public static final StatEvent FIX_TOOLBAR_CLICK = StatEvent.create(PAGE, "fix_toolbar_click",
            SpmUtils.withPrefix("setting.toolbar.fix_toolbar_click"));
    public static final StatEvent QUANTUM_MODE_TOAST_CLICK = StatEvent.create(PAGE, "quantum_mode_toast_click",
            SpmUtils.withPrefix("setting.toolbar.quantum_mode_toast_click"));
    public static final StatEvent QUANTUM_MODE_TOAST_SHOW = StatEvent.create(PAGE, "quantum_mode_toast_show",
            SpmUtils.withPrefix("setting.toolbar.quantum_mode_toast_show"));
    public static final StatEvent SEARCH_TOOLBAR_STYLE_CLICK = StatEvent.create(PAGE, "search_toolbar_style_click",
            SpmUtils.withPrefix("setting.toolbar.search_toolbar_style_click"));
    public static final StatEvent SLIDING_BACK_CLICK = StatEvent.create(PAGE, "sliding_back_click",
            SpmUtils.withPrefix("setting.toolbar.sliding_back_click"));
    public static final StatEvent TOOLBAR_MENU_STYLE_CLICK = StatEvent.create(PAGE, "toolbar_menu_style_click",
            SpmUtils.withPrefix("setting.toolbar.toolbar_menu_style_click"));
    public static final StatEvent TOOLBAR_STYLE_CLICK = StatEvent.create(PAGE, "toolbar_style_click",
            SpmUtils.withPrefix("setting.toolbar.toolbar_style_click"));

    private ToolbarStatKeys() {
    }
}
