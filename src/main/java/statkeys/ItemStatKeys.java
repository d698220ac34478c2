package statkeys;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Stat events of the settings page (setting entries items). Each is on "page_setting", named after the
 * item and its action, with spm "a2s0k.setting.item.<event>".
 */
public final class ItemStatKeys {
    private static final String PAGE = "page_setting";

    public static final StatEvent ABOUT_CLICK = StatEvent.create(PAGE, "about_click",
            SpmUtils.withPrefix("setting.item.about_click"));
    public static final StatEvent ACCOUNT_SAFE_CLICK = StatEvent.create(PAGE, "account_safe_click",
            SpmUtils.withPrefix("setting.item.account_safe_click"));
    public static final StatEvent AI_NAVI_SWITCH = StatEvent.create(PAGE, "ai_navi_switch",
            SpmUtils.withPrefix("setting.item.ai_navi_switch"));
    public static final StatEvent COMMON_SETTING_CLICK = StatEvent.create(PAGE, "common_setting_click",
            SpmUtils.withPrefix("setting.item.common_setting_click"));
    public static final StatEvent DEFAULT_BROWSER_CLICK = StatEvent.create(PAGE, "default_browser_click",
            SpmUtils.withPrefix("setting.item.default_browser_click"));
    public static final StatEvent FUNCTION_PAGE_CLICK = StatEvent.create(PAGE, "function_page_click",
            SpmUtils.withPrefix("setting.item.function_page_click"));
    public static final StatEvent PASSWORD_BOX_CLICK = StatEvent.create(PAGE, "password_box_click",
            SpmUtils.withPrefix("setting.item.password_box_click"));
    public static final StatEvent PERMISSION_MANAGE_CLICK = StatEvent.create(PAGE, "permission_manage_click",
            SpmUtils.withPrefix("setting.item.permission_manage_click"));
    public static final StatEvent PRIVACY_SETTING_CLICK = StatEvent.create(PAGE, "privacy_setting_click",
            SpmUtils.withPrefix("setting.item.privacy_setting_click"));
    public static final StatEvent QUESTIONNAIRE_CLICK = StatEvent.create(PAGE, "questionnaire_click",
            SpmUtils.withPrefix("setting.item.questionnaire_click"));
    public static final StatEvent RECENT_NAVI_SWITCH = StatEvent.create(PAGE, "recent_navi_switch",
            SpmUtils.withPrefix("setting.item.recent_navi_switch"));
    public static final StatEvent SEARCH_BROWSE_CLICK = StatEvent.create(PAGE, "search_browse_click",
            SpmUtils.withPrefix("setting.item.search_browse_click"));
    public static final StatEvent SHOW_STYLE_CLICK = StatEvent.create(PAGE, "show_style_click",
            SpmUtils.withPrefix("setting.item.show_style_click"));
    public static final StatEvent SMART_PROTECT_CLICK = StatEvent.create(PAGE, "smart_protect_click",
            SpmUtils.withPrefix("setting.item.smart_protect_click"));
    public static final StatEvent THIRD_PARTY_AUTH_CLICK = StatEvent.create(PAGE, "third_party_auth_click",
            SpmUtils.withPrefix("setting.item.third_party_auth_click"));
    public static final StatEvent WALLPAPER_CLICK = StatEvent.create(PAGE, "wallpaper_click",
            SpmUtils.withPrefix("setting.item.wallpaper_click"));

    private ItemStatKeys() {
    }
}
