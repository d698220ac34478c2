package theme;

import settings.SettingsManager;

/**
 * The app's light/dark theme choice as the settings page stores it: "0" light, "1" dark, "2" follow the
 * system.
 */
public class ThemeConfig {

    public static String getThemeMode() {
        return String.valueOf(SettingsManager.getInstance().getInt("setting_system_current_theme_mode", 0));
    }
}
