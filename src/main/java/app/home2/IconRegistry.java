/*
 * Builds, once when the class is initialized, a two-slot array of name-to-string maps. Slot 0 is a
 * new map filled here with icon names. Slot 1 holds the map from
 * HomeToolbarDefaults.DEFAULT_VALUE.
 */
package app.home2;

import java.util.HashMap;

/**
 * Maps icon names to their resource strings.
 * <p>
 * Index 0 holds the entries declared here, index 1 the map from
 * {@link HomeToolbarDefaults}.
 */
public final class IconRegistry {

    public static final HashMap<String, String>[] iconMaps;
    static {
        // The block adds 48 distinct keys. A capacity of 48 rounds up to a 64-bucket table, whose
        // resize threshold at the default 0.75 load factor is 48, so all entries fit without a
        // resize.
        final HashMap<String, String> bright = new HashMap<>(48);
        // Java cannot create an array of a generic type, so a raw HashMap array is made and
        // assigned to the typed field, which is an unchecked conversion.
        iconMaps = new HashMap[2];
        iconMaps[0] = bright;

        // This stores a reference to the same map object, not a copy, so any change made through
        // either name is seen by both. Reading the field also initializes HomeToolbarDefaults
        // first.
        iconMaps[1] = HomeToolbarDefaults.DEFAULT_VALUE;

        // This is an alias of bright, so every put below fills iconMaps[0].
        final HashMap<String, String> map = bright;
        // Header icons
        map.put("home_logo",                        "");
        map.put("home_qrcode_scan",                 "");
        // Home nav edit mode
        map.put("home_nav_add",                     "");
        map.put("home_nav_click",                   "");
        map.put("home_nav_edit_add",                "");
        map.put("home_nav_edit_blank",              "");
        map.put("home_nav_mask",                    "");

        // Bottom menu
        map.put("menu_smart_reader",                "");
        // Toggled icons keep their base name and their "_enable" variant as separate entries.
        map.put("menu_smart_reader_enable",         "");
        map.put("menu_goto_origin",                 "");
        map.put("menu_nopic",                       "");
        map.put("menu_nopic_enable",                "");
        map.put("menu_adapte_screen",               "");
        map.put("menu_adapte_screen_enable",        "");
        map.put("menu_cloud_acceleration",          "");
        map.put("menu_cloud_acceleration_enable",   "");
        map.put("menu_item_pressed_bg",             "");

        // Toast
        map.put("toast_icon",                       "");

        // Video
        map.put("new_video_top_bar_wifi",           "");
        map.put("new_video_tip_bg",                 "");
        map.put("video_net_type_mobile",            "");
        map.put("video_net_type_local",             "");

        // Settings toggles
        map.put("setting_item_checkbox_off",        "");
        map.put("setting_item_checkbox_on",         "");
        map.put("setting_fontsize_bar_bg",          "");
        map.put("switch_off_size",                  "");

        // Player and download
        map.put("download_right_video_cache_entry", "");
        map.put("player_to_pause_btn",              "");
        map.put("player_to_play_btn",               "");
        map.put("exit_landscape_icon",              "");

        // Content categories
        map.put("bookshelf",                        "");
        map.put("quark_daily",                      "");
        map.put("comics",                           "");
        map.put("game",                             "");
        map.put("novel",                            "");
        map.put("cloud_transport",                  "");
        map.put("lightapp_corner_flag",             "");

        // Collect panel
        map.put("collect_panel_add_btn",            "");
        map.put("collect_panel_edit",               "");

        // Multi-window
        map.put("multiwindow_default_icon",         "");
        map.put("multiwindow_bgmask_left",          "");
        map.put("multiwindow_bgmask_right",         "");

        // Misc
        map.put("upgrade_dialog_delete",            "");
        map.put("searchpage_search_bar_delete",     "");
        map.put("down_arrow",                       "");
        map.put("homebtn",                          "");
        map.put("left_indicator",                   "");
        // This is the 48th entry, which the initial capacity was sized for. Adding more keys
        // triggers one resize.
        map.put("right_indicator",                  "");
    }
}
