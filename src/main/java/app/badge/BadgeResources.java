package app.badge;

/**
 * Badge keys of the main setting page's entries; an item carrying a key shows its badge dot.
 */
public final class BadgeResources {
    public static final String ACCOUNT_AND_SAFE = "setting_account_and_safe";
    public static final String SEARCH_BROWSE = "setting_search_browse";
    public static final String USER_GUIDE = "setting_user_guide";
    public static final String CLEAR_COMMON = "setting_clear_common";
    public static final String SHOW_STYLE = "setting_show_style";
    public static final String PRIVACY = "setting_privacy";
    public static final String DEFAULT_BROWSER = "setting_default_browser";
    public static final String FEEDBACK = "setting_feedback";
    public static final String PASSWORD_BOX = "setting_password_box";

    private BadgeResources() {
    }
}
