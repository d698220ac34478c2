package com.alrivik.feature.homepage;

import app.stat4.StatEvent;

/**
 * Statistics events of the home page. Each event is named after its constant in lower case, on the
 * home page, with the spm "home.<event name>".
 */
public final class HomePageStatKeys {
    private static final String PAGE_NAME = "page_home";
    private static final String SPM_PREFIX = "home.";

    public static final StatEvent ADD_NAVI_CLICK = event("add_navi_click");
    public static final StatEvent AI_BANNER_CLICK = event("ai_banner_click");
    public static final StatEvent AI_BANNER_SHOW = event("ai_banner_show");
    public static final StatEvent AI_MODE_SWITCH = event("ai_mode_switch");
    public static final StatEvent AI_MODEL_TAB_SHOW = event("ai_model_tab_show");
    public static final StatEvent AI_SEARCH_STATUS_SHOW = event("ai_search_status_show");
    public static final StatEvent AI_TOOL_CLICK = event("ai_tool_click");
    public static final StatEvent AI_TOOL_SHOW = event("ai_tool_show");
    public static final StatEvent AI_TOOL_MOVE_IN_FOLDER = event("ai_tool_move_in_folder");
    public static final StatEvent AI_TOOL_MOVE_OUT_FOLDER = event("ai_tool_move_out_folder");
    public static final StatEvent AUTO_ADD_FOLDER = event("auto_add_folder");
    public static final StatEvent BUBBLE_CLICK = event("bubble_click");
    public static final StatEvent BUBBLE_SHOW = event("bubble_show");
    public static final StatEvent CHOICE_LOTTIE_SHOW = event("choice_lottie_show");
    public static final StatEvent CLICK_ADD_BUTTON = event("click_add_button");
    public static final StatEvent CLICK_INTELLIGENCE = event("click_intelligence");
    public static final StatEvent CLICK_PLUS_ICON = event("click_plus_icon");
    public static final StatEvent CONTINUE_DIALOG_SHOW = event("continue_dialog_show");
    public static final StatEvent DISCOVERY_CLICK = event("discovery_click");
    public static final StatEvent DOODLE_ACTION_CLICK = event("doodle_action_click");
    public static final StatEvent DOODLE_CLICK = event("doodle_click");
    public static final StatEvent DOODLE_EXPOSURE = event("doodle_exposure");
    public static final StatEvent DOODLE_SHOW = event("doodle_show");
    public static final StatEvent DOODLE_RES_CLICK = event("doodle_res_click");
    public static final StatEvent DOODLE_RES_EXPOSURE = event("doodle_res_exposure");
    public static final StatEvent DOODLE_SOURCE_EXPOSURE = event("doodle_source_exposure");
    public static final StatEvent ENTRY_CLOSE_EVENT = event("entry_close_event");
    public static final StatEvent ENTRY_SHOW_EVENT = event("entry_show_event");
    public static final StatEvent EXPOSE_INTELLIGENCE_MODULE = event("expose_intelligence_module");
    public static final StatEvent EXPOSE_WIDGET_LOGIN = event("expose_widget_login");
    public static final StatEvent EXPOSURE_EVENT = event("exposure_event");
    public static final StatEvent FOLDER_DRAG = event("folder_drag");
    public static final StatEvent GUIDANCE_ADD_CLICK = event("guidance_add_click");
    public static final StatEvent GUIDANCE_DISCOVER_MORE_CLICK = event("guidance_discover_more_click");
    public static final StatEvent GUIDANCE_ICON_MISSING = event("guidance_icon_missing");
    public static final StatEvent GUIDANCE_ITEM_CLICK = event("guidance_item_click");
    public static final StatEvent GUIDANCE_SHOW = event("guidance_show");
    public static final StatEvent HOMEPAGE_LOAD = event("homepage_load");
    public static final StatEvent ICON_DOWNLOAD_FAIL = event("icon_download_fail");
    public static final StatEvent MENU_CLICK = event("menu_click");
    public static final StatEvent MULTI_WINDOW_CLICK = event("multi_window_click");
    public static final StatEvent NAVIGATION_CLEAR = event("navigation_clear");
    public static final StatEvent NAVIGATION_DELETE = event("navigation_delete");
    public static final StatEvent NAVI_ADD = event("navi_add");
    public static final StatEvent NAVI_ADD_FAILURE = event("navi_add_failure");
    public static final StatEvent NAVI_ADD_RESULT = event("navi_add_result");
    public static final StatEvent NAVI_DELETE = event("navi_delete");
    public static final StatEvent NAVI_EDIT_CHANGE_ICON = event("navi_edit_change_icon");
    public static final StatEvent NAVI_EDIT_CUSTOM_ICON = event("navi_edit_custom_icon");
    public static final StatEvent NAVI_EDIT_MOVE_OUT = event("navi_edit_move_out");
    public static final StatEvent NAVI_EDIT_PANEL_TOUCH = event("navi_edit_panel_touch");
    public static final StatEvent NAVI_EDIT_RESTORE_ICON = event("navi_edit_restore_icon");
    public static final StatEvent NAVI_FOLDER_ACTION = event("navi_folder_action");
    public static final StatEvent NAVI_FOLDER_COUNT = event("navi_folder_count");
    public static final StatEvent NAVI_FOLDER_CREATE = event("navi_folder_create");
    public static final StatEvent NAVI_MODIFY = event("navi_modify");
    public static final StatEvent NAVI_WIDGET_CLICK = event("navi_widget_click");
    public static final StatEvent PRESET_CLICK = event("preset_click");
    public static final StatEvent PRESET_ENTRY = event("preset_entry");
    public static final StatEvent PRESET_EXPOSURE = event("preset_exposure");
    public static final StatEvent PRESET_LOTTIE_CLICK = event("preset_lottie_click");
    public static final StatEvent PRESET_TYPE = event("preset_type");
    public static final StatEvent REFILL_DIALOG_CANCEL = event("refill_dialog_cancel");
    public static final StatEvent REFILL_DIALOG_CONFIRM = event("refill_dialog_confirm");
    public static final StatEvent REFILL_DIALOG_SHOW = event("refill_dialog_show");
    public static final StatEvent ROOT_FOLDER_COUNT = event("root_folder_count");
    public static final StatEvent SEARCH_BAR_CLICK = event("search_bar_click");
    public static final StatEvent SERIES_STAT = event("series_stat");
    public static final StatEvent STATUS_CODE = event("status_code");
    public static final StatEvent STAT_DOODLE_CLOSE = event("stat_doodle_close");
    public static final StatEvent TOOLBAR_DEEPLINK_RESULT = event("toolbar_deeplink_result");
    /** GUESS: the deep-think guide's click; named after the constant like the keys above. */
    public static final StatEvent DEEP_THINK_GUIDE_CLICK = event("deep_think_guide_click");
    public static final StatEvent TOOLBAR_LOTTIE_CLICK = event("toolbar_lottie_click");
    public static final StatEvent TOOLBAR_LOTTIE_SHOW = event("toolbar_lottie_show");
    public static final StatEvent TOOLBAR_STAT = event("toolbar_stat");
    public static final StatEvent VOICE_CLICK = event("voice_click");
    public static final StatEvent WALLPAPER_MENU_GOTO_CLICK = event("wallpaper_menu_goto_click");
    public static final StatEvent WALLPAPER_MENU_SHOW = event("wallpaper_menu_show");
    public static final StatEvent WIDGET_CLICK = event("widget_click");
    public static final StatEvent WIDGET_CREATE = event("widget_create");
    public static final StatEvent WIDGET_DELETE = event("widget_delete");
    public static final StatEvent WIDGET_DRAG = event("widget_drag");
    public static final StatEvent WIDGET_EXPOSE = event("widget_expose");
    public static final StatEvent WIDGET_SHOW = event("widget_show");

    /** The camera entry: reported through toStatInfo(). */
    public static final Entry CAMERA = new Entry("camera");

    private HomePageStatKeys() {
    }

    private static StatEvent event(String name) {
        return StatEvent.create(PAGE_NAME, name, SPM_PREFIX + name);
    }

    /** An entry on the home page whose click is reported as a statistics event. */
    public static final class Entry {
        private final String name;

        Entry(String name) {
            this.name = name;
        }

        public StatEvent toStatInfo() {
            return event(name + "_click");
        }
    }
}
