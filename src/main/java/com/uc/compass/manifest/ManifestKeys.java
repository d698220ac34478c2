/*
 * Holds the JSON key strings for manifest fields, grouped by section: bundle location, panels,
 * top, bottom and tab bars, swipers, page styles, tab items and bar presets.
 */
package com.uc.compass.manifest;

public class ManifestKeys {

    /**
     * The three location keys are plain lowercase strings; Path_Name maps to the single word
     * "pathname", not "path_name".
     */
    public static final String Host = "host";
    public static final String Hash = "hash";
    public static final String Path_Name = "pathname";
    public static final String ENTRY_URLS = "entry_urls";
    public static final String INITIAL_INDEX = "initial_index";
    public static final String CUSTOM_CONFIG = "custom_config";

    // panel
    public static final String PANEL = "panel";
    public static final String POLICY = "policy";
    public static final String URL = "url";
    public static final String TAB = "tab";
    public static final String MATCH = "match";
    public static final String IMMERSIVE = "immersive";
    public static final String START_URL = "start_url";

    // bar
    public static final String TOP_BAR = "topbar";
    public static final String BOTTOM_BAR = "bottombar";
    public static final String TABBAR = "tabbar";
    /**
     * INDEX is the short key "index" and is distinct from INITIAL_INDEX, whose value is
     * "initial_index".
     */
    public static final String INDEX = "index";
    public static final String PAGES = "pages";

    // swiper
    public static final String SWIPER = "swiper";

    // style keys
    public static final String PAGE_STYLE = "style";
    /**
     * Same string as BAR_PRESET_TYPE, so the two constants are interchangeable as keys; which
     * field is meant depends only on the object the key is read from.
     */
    public static final String PAGE_TYPE = "type";
    public static final String PAGE_HEIGHT = "height";
    public static final String PAGE_BACKGROUND_ICON = "background_icon";
    public static final String PAGE_BACKGROUND_COLOR = "background_color";
    public static final String PAGE_TINT_COLOR = "tint_color";
    public static final String PAGE_SELECTED_TINT_COLOR = "selected_tint_color";

    // bar tab style
    public static final String PAGE_TAB_LIST = "list";
    public static final String PAGE_TAB_ITEM_SCENE = "scene";
    /**
     * Equal to BAR_PRESET_TITLE; like the type keys, these two differ only by the object they are
     * looked up in.
     */
    public static final String PAGE_TAB_ITEM_TITLE = "title";
    public static final String PAGE_TAB_ITEM_ICON = "icon";
    public static final String PAGE_TAB_ITEM_SELECTED_ICON = "selected_icon";
    public static final String PAGE_TAB_ITEM_VISIBLE = "visible";
    public static final String PAGE_TAB_ITEM_SINGLETON = "singleton";

    // presets
    public static final String BAR_PRESET = "bar_preset";
    public static final String BAR_PRESET_ACTION = "action";
    public static final String BAR_PRESET_ID = "id";
    public static final String BAR_PRESET_POSITION = "position";
    public static final String BAR_PRESET_TITLE = "title";
    public static final String BAR_PRESET_TYPE = "type";
}
