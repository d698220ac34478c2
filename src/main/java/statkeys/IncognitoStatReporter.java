package statkeys;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Reports what the user does on the settings page: which item was clicked and the value it was
 * set to, cache wiping, the chosen toolbar style and the wallpaper doodle switches.
 */
public final class IncognitoStatReporter {
    private static final String PAGE = "page_setting";
    private static final IncognitoStatReporter INSTANCE = new IncognitoStatReporter();

    private IncognitoStatReporter() {
    }

    public static IncognitoStatReporter getInstance() {
        return INSTANCE;
    }

    /** value is the item's new value, or "none" for an item without one. */
    public void statItemClick(int itemId, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put("item_id", String.valueOf(itemId));
        params.put("value", value == null ? "" : value);
        StatAgent.trackEvent(PAGE, "setting_item_click", params);
    }

    public void statWipeCache() {
        StatAgent.trackEvent(PAGE, "wipe_cache", new HashMap<>());
    }

    public void statToolbarStyle(String style) {
        HashMap<String, String> params = new HashMap<>();
        params.put("style", style == null ? "" : style);
        StatAgent.trackEvent(PAGE, "toolbar_style", params);
    }

    public void statDoodleEnable(boolean enabled) {
        statSwitch("doodle_enable", enabled);
    }

    public void statDoodlePriority(boolean enabled) {
        statSwitch("doodle_priority", enabled);
    }

    /** The current state of one setting (values by name), sent at start-up. */
    public void reportSetting(int settingId, HashMap<String, String> values) {
        HashMap<String, String> params = new HashMap<>(values);
        params.put("item_id", String.valueOf(settingId));
        StatAgent.trackEvent(PAGE, "setting_state", params);
    }

    private void statSwitch(String action, boolean enabled) {
        HashMap<String, String> params = new HashMap<>();
        params.put("status", enabled ? "1" : "0");
        StatAgent.trackEvent(PAGE, action, params);
    }
}
