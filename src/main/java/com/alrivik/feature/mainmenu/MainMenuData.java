package com.alrivik.feature.mainmenu;

import com.bririlin.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The toolbox tables of the web page tools (ToolboxController, SnifferToolboxDialog). Each entry's
 * icon type is its tool id: the toolbox click handlers switch on it and the recent-tools table
 * stores it (RecentToolsManager.saveRaldeTec). Titles are string resources (the item's position),
 * so they follow the language; MenuItemStateUpdater later sets the titles, icons and enablement
 * that depend on the current window.
 */
public class MainMenuData {

    /** Icon type, icon name, title resource of the tool menu, in display order. */
    private static final Object[][] TOOL_MENU = {
            {73, "toolbox_chaturl.png", R.string.text_toolbox_chat_url},
            {65, "toolbox_web_sniff.png", R.string.text_toolbox_web_sniff},
            {56, "toolbox_extract_pic.png", R.string.text_toolbox_pic_extract},
            {67, "toolbox_pic_mode.png", R.string.text_toolbox_pic_mode},
            {39, "toolbox_web_translate.png", R.string.text_toolbox_web_translate},
            {70, "toolbox_web_tts.png", R.string.text_toolbox_web_tts},
            {64, "toolbox_extract_content.png", R.string.text_toolbox_extract_content},
            {68, "toolbox_screen_shot.png", R.string.text_toolbox_screenshot},
            {36, "toolbox_web_search.png", R.string.text_toolbox_web_search},
            {57, "toolbox_voice_search.png", R.string.text_toolbox_voice_search},
            {69, "toolbox_mark_ad.png", R.string.text_toolbox_mark_ad},
            {33, "toolbox_nopic_mode.png", R.string.text_toolbox_no_image},
            {71, "toolbox_fit_screen_off.png", R.string.text_toolbox_fit_screen},
            {48, "toolbox_rotate_screen.png", R.string.text_toolbox_rotate_screen},
            {35, "toolbox_ua_set.png", R.string.text_toolbox_ua_setting},
            {38, "toolbox_fast_tool.png", R.string.text_toolbox_fast_tool},
            {50, "toolbox_slide_screen.png", R.string.common_window_swipe_gesture_swich},
            {40, "toolbox_web_report.png", R.string.common_report_site_dangerous},
    };

    /** The page-save entries (web save as PDF / long picture), enabled per page by MenuItemStateUpdater. */
    private static final Object[][] WEB_PAGE_SAVE_MENU = {
            {54, "toolbox_save_pdf.png", R.string.text_toolbox_pdf_web},
            {55, "toolbox_save_longpic.png", R.string.text_toolbox_long_pic_web},
    };

    private static List<MenuItem2> create(Object[][] table) {
        List<MenuItem2> list = new ArrayList<>();
        for (Object[] row : table) {
            list.add(new MenuItem2((Integer) row[0], (String) row[1], (Integer) row[2]));
        }
        return list;
    }

    /** New items on every call, so callers may change their state. */
    public static List<MenuItem2> createToolMenuData() {
        return create(TOOL_MENU);
    }

    public static List<MenuItem2> createWebPageSaveMenuData() {
        return create(WEB_PAGE_SAVE_MENU);
    }

    /** A new item for the tool id (icon type), or null when no table has it. */
    public static MenuItem2 findById(int id) {
        for (Object[][] table : new Object[][][]{TOOL_MENU, WEB_PAGE_SAVE_MENU}) {
            for (Object[] row : table) {
                if ((Integer) row[0] == id) {
                    return new MenuItem2((Integer) row[0], (String) row[1], (Integer) row[2]);
                }
            }
        }
        return null;
    }
}
