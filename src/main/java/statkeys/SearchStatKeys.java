package statkeys;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Stat events of the settings page (search and browsing items). Each is on "page_setting", named after the
 * item and its action, with spm "a2s0k.setting.search.<event>".
 */
public final class SearchStatKeys {
    private static final String PAGE = "page_setting";

    public static final StatEvent AI_TOOL_RECOMMEND_SWITCH = StatEvent.create(PAGE, "ai_tool_recommend_switch",
            SpmUtils.withPrefix("setting.search.ai_tool_recommend_switch"));
    public static final StatEvent PRESET_WORD_SWITCH = StatEvent.create(PAGE, "preset_word_switch",
            SpmUtils.withPrefix("setting.search.preset_word_switch"));
    public static final StatEvent SHOW_HISTORY_SWITCH = StatEvent.create(PAGE, "show_history_switch",
            SpmUtils.withPrefix("setting.search.show_history_switch"));
    public static final StatEvent SMART_NO_IMAGE_SWITCH = StatEvent.create(PAGE, "smart_no_image_switch",
            SpmUtils.withPrefix("setting.search.smart_no_image_switch"));
    public static final StatEvent SMART_PROTECT_CLICK = StatEvent.create(PAGE, "smart_protect_click",
            SpmUtils.withPrefix("setting.search.smart_protect_click"));
    public static final StatEvent SMART_READER_SWITCH = StatEvent.create(PAGE, "smart_reader_switch",
            SpmUtils.withPrefix("setting.search.smart_reader_switch"));
    public static final StatEvent VERTICAL_SEARCH_CLICK = StatEvent.create(PAGE, "vertical_search_click",
            SpmUtils.withPrefix("setting.search.vertical_search_click"));
    public static final StatEvent WEB_FLOAT_PANEL_SWITCH = StatEvent.create(PAGE, "web_float_panel_switch",
            SpmUtils.withPrefix("setting.search.web_float_panel_switch"));

    private SearchStatKeys() {
    }
}
